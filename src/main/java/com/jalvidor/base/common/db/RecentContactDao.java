/*
 * Stores and reads recently picked contacts as MomentEntity rows through an ORMLite Dao obtained
 * from BaseDataHelper. The constructor opens the Dao once. If that fails, the field stays null:
 * save does nothing and queryByOwnerId returns null. save deletes any row with the same owner and
 * user id before inserting.
 */
package com.jalvidor.base.common.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.jalvidor.base.ui.moment.entity.MomentEntity;
import com.jalvidor.lib.log.FLog;

import java.sql.SQLException;
import java.util.List;

/**
 * The people a user last picked as contacts, newest first. One row per owner and contact: saving
 * a contact again replaces the older row.
 */
public class RecentContactDao {

    public static final String COLUMN_OWNER_ID = "owner_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_LAST_CONTACT_TIME = "last_contact_time";

    /**
     * Null when opening failed in the constructor; both methods check it first.
     */
    private Dao<MomentEntity, Integer> dao;

    public RecentContactDao(Context context) {
        try {
            dao = BaseDataHelper.getInstance(context).getDao(MomentEntity.class);
        } catch (SQLException e) {
            FLog.e("RecentContactDao", e, "Unable to open recent contacts");
        }
    }

    /** The owner's recent contacts, most recent first; null when the query fails. */
    public List<MomentEntity> queryByOwnerId(String ownerId) {
        if (dao == null) {
            return null;
        }
        try {
            // The false flag orders descending, so the newest contact comes first. SelectArg binds
            // the owner id as a query parameter.
            return dao.queryBuilder()
                    .orderBy(COLUMN_LAST_CONTACT_TIME, false)
                    .where().eq(COLUMN_OWNER_ID, new SelectArg(ownerId))
                    .query();
        } catch (SQLException e) {
            FLog.e("RecentContactDao", e, "Unable to read recent contacts");
            return null;
        }
    }

    public void save(MomentEntity contact) {
        if (dao == null || contact == null) {
            return;
        }
        try {
            DeleteBuilder<MomentEntity, Integer> delete = dao.deleteBuilder();
            delete.where().eq(COLUMN_OWNER_ID, new SelectArg(contact.getOwnerId()))
                    .and().eq(COLUMN_USER_ID, new SelectArg(contact.getUserId()));
            // Removes the older row for this owner and contact pair, so the create below replaces
            // it rather than adding a duplicate.
            delete.delete();
            dao.create(contact);
        } catch (SQLException e) {
            FLog.e("RecentContactDao", e, "Unable to save recent contact");
        }
    }
}

package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

/**
 * The people invited to answer a question: how many in all, and one page of them.
 */
public class LGInviteeEn extends BaseEntity {

    /**
     * Total number invited. It can be larger than the one page held in questionInviteeVos.
     */
    private int invitedCnt;
    /**
     * Holds only one page. The next page is asked for with the id of the last item.
     */
    private ArrayList<LGInviteeItemEn> questionInviteeVos;

    public int getInvitedCnt() {
        return invitedCnt;
    }

    public ArrayList<LGInviteeItemEn> getQuestionInviteeVos() {
        return questionInviteeVos;
    }

    public void setQuestionInviteeVos(ArrayList<LGInviteeItemEn> questionInviteeVos) {
        this.questionInviteeVos = questionInviteeVos;
    }

    /**
     * One invited person; id is the invitation's id, used for paging.
     */
    public static class LGInviteeItemEn extends BaseEntity {
        /**
         * Id of the invitation, not of the person. The person is inviteeId.
         */
        private long id;
        private long inviteeId;
        private String inviteeName;
        private String headerUrl;
        private String departmentName;

        public long getId() {
            return id;
        }

        public long getInviteeId() {
            return inviteeId;
        }

        public String getInviteeName() {
            return inviteeName;
        }

        public String getHeaderUrl() {
            return headerUrl;
        }

        public String getDepartmentName() {
            return departmentName;
        }
    }
}

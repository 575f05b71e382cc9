/*
 * Holds one version check result (an id, the version text, a description, two flags and a URL) and
 * passes it between Android components as a Parcelable built through CREATOR.
 */
package com.jalvidor.base.ui.versionupdate;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class VersionEn extends BaseEntity implements Parcelable {

    public int id;
	public String new_version;
	public String description;//描述的版本信息
	public boolean has_new_version;
	public boolean need_update;
	public String url;
	


	@Override
	public int describeContents() {
		return 0;
	}

	public VersionEn() {

    }

	public static final Parcelable.Creator<VersionEn> CREATOR = new Parcelable.Creator<VersionEn>() {
		@Override
		public VersionEn createFromParcel(Parcel source) {
			return new VersionEn(source);
		}

		@Override
		public VersionEn[] newArray(int size) {
			return new VersionEn[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the order in which the private Parcel constructor reads
		// them, with each boolean stored as one byte; a new field has to go in the same position
		// in both, or every later field is read wrongly.
		dest.writeInt(this.id);
		dest.writeString(this.new_version);
		dest.writeString(this.description);
		dest.writeByte(this.has_new_version ? (byte) 1 : (byte) 0);
		dest.writeByte(this.need_update ? (byte) 1 : (byte) 0);
		dest.writeString(this.url);
	}

	private VersionEn(Parcel in) {
		this.id = in.readInt();
		this.new_version = in.readString();
		this.description = in.readString();
		this.has_new_version = in.readByte() != 0;
		this.need_update = in.readByte() != 0;
		this.url = in.readString();
	}
}

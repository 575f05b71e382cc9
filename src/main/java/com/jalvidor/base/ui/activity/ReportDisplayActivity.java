/*
 * Base activity that keeps a report-closed flag callers can set and exposes a CertDialog field,
 * which stays null until something assigns it.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.view.CertDialog;

public class ReportDisplayActivity extends TitlebarActivity {

	protected boolean reportClose = false;
	protected CertDialog certDialog = null;
	public void setReportClose(boolean reportClose) {
		this.reportClose = reportClose;
	}
	
	public CertDialog getCertDialog(){
		return certDialog;
	}
}

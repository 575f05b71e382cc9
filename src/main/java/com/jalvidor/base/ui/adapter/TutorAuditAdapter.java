/*
 * Backs a list of grading rows, where each row shows a question, its maximum score, a score box, a
 * remark and image attachments, and writes edits back into the bound TeachingQuestion objects.
 * When scoreEditable is set, getView wires per-row listeners: a text watcher for the score, a
 * remark dialog, and an image button that limits each row to 3 images. Adding an image goes from a
 * source dialog to a runtime permission request and then to a picker (request code 1001) or camera
 * (request code 1002) activity, which gets the row position so the host activity can route the
 * result. The fileStoreIds field is shared state: the image button sets it, and the gallery button
 * and picker read it afterwards, so that click must come first.
 */
package com.jalvidor.base.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.thirdpart.layout.DynImageTeachingLayout;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.PhotoClassifyActivity;
import com.jalvidor.base.ui.activity.TutorAuditActivity;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.base.ui.teacher.TeachingAnswer;
import com.jalvidor.base.ui.teacher.TeachingQuestion;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.InputFilterMinMax;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TutorAuditAdapter extends AbstractBaseAdapter {
	private List<TeachingQuestion> items = new ArrayList<>();
	/**
	 * Holds the ids parsed from the comma-separated file_store_ids of the row whose image button
	 * was last clicked, or null when it had none. The row delete listener also replaces it.
	 */
	private List<String> fileStoreIds = new ArrayList<>();
	private Context context;
	private boolean scoreEditable;
	/**
	 * Both maps are static, so every adapter instance shares them, keyed by row position. The
	 * constructor only adds entries and never clears old ones, so keys from an earlier, longer
	 * list stay in the maps.
	 */
	private static HashMap<Integer, String> scoreTexts = new HashMap<Integer, String>();
	private static HashMap<Integer, String> remarks = new HashMap<Integer, String>();
	private boolean enabled = true;
	private boolean previewMode;
	private boolean hideImageGrid;

	/**
	 * Seeds an empty score text and remark for each position from 0 to items.size()-1. The list is
	 * kept by reference, not copied, so edits made in getView land in the caller's objects.
	 */
	public TutorAuditAdapter(Context context, List<TeachingQuestion> items, boolean scoreEditable) {
		this.context = context;
		this.items = items;
		this.scoreEditable = scoreEditable;
		for (int i = 0; i < items.size(); i++) {
			scoreTexts.put(i, "");
			remarks.put(i, "");
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public TeachingQuestion getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * The view holder is only found through the view tag, and that tag is set at the end of this
	 * method. Recycled views therefore keep a holder whose listeners are replaced on each bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ScoreViewHolder holder;
		if (null == convertView) {
			view = View.inflate(context, R.layout.item_tutor_score, null);
			holder = new ScoreViewHolder();
			holder.divider = view.findViewById(R.id.divider);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.question = (TextView) view.findViewById(R.id.tv_question);
			holder.score = (TextView) view.findViewById(R.id.tv_total_score);
			holder.scoreEdit = (EditText) view.findViewById(R.id.et_score);
			holder.tvScoreAppend = (TextView) view.findViewById(R.id.tv_score_append);
			holder.ivInsertRemark = (ImageView) view.findViewById(R.id.iv_insert_remark);
			holder.ivInsertImage = (ImageView) view.findViewById(R.id.iv_insert_image);
			holder.remark = (TextView) view.findViewById(R.id.tv_remark);
			holder.audit_img = (DynImageLayout) view.findViewById(R.id.layout_audit_img);
			holder.net_img = (DynImageTeachingLayout) view.findViewById(R.id.layout_net_img);
			holder.layoutImage = (NineGridlayout) view.findViewById(R.id.layout_image);
		} else {
			holder = (ScoreViewHolder) view.getTag();
		}

		final TeachingQuestion item = items.get(position);
		LinearLayout.LayoutParams dividerLp = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
		if (StringUtils.isEmpty(item.name)) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(item.name);
		}
		holder.divider.requestLayout();

		holder.question.setText(item.question);
		holder.score.setText(String.valueOf(item.max_score));
		final DynImageTeachingLayout dymageTeachingLayout = holder.net_img;
		// Editable mode wires every input. The else branch only displays the stored score, remark
		// and attachments.
		if (scoreEditable) {
			holder.ivInsertRemark.setVisibility(View.VISIBLE);
			holder.ivInsertImage.setVisibility(View.VISIBLE);
			// A recycled EditText still carries the watcher bound to its previous position.
			// Removing it before adding a new one stops a score typed here from being written into
			// the wrong question.
			ScoreTextWatcher tag = (ScoreTextWatcher) holder.scoreEdit.getTag();
			if (tag != null) {
				holder.scoreEdit.removeTextChangedListener(tag);
			}
			ScoreTextWatcher watcher = new ScoreTextWatcher(holder, position);
			holder.scoreEdit.setTag(watcher);
			holder.scoreEdit.addTextChangedListener(watcher);
			// The score filter is built from the bounds 0 and this question's max_score.
			holder.scoreEdit.setFilters(new InputFilter[] { new InputFilterMinMax("0", String.valueOf(item.max_score)) });
			holder.scoreEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// True is returned for every action, so all IME actions are consumed here.
					// Only DONE also hides the keyboard.
					if(actionId == EditorInfo.IME_ACTION_DONE){
						DeviceUtil.hideSoftInputFromWindow(context);
					}
					return true;
				}
			});
			holder.scoreEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.e("输入--",position + "---"+hasFocus);
					holder.scoreEdit.setCursorVisible(hasFocus);
					if(hasFocus){
						holder.scoreEdit.requestFocus();
						holder.scoreEdit.setSelection(holder.scoreEdit.getText().toString().length());
					}else{
						holder.scoreEdit.clearFocus();
					}
				}
			});
			// A new remark dialog is built on every bind. Its listeners capture this row's item,
			// position and holder, so it edits only the row it was built for.
			final View remarkView = View.inflate(context, R.layout.dialog_tutor_insert_remark, null);
			final CommonDialog remarkDialog = CommonDialog.createDialog(context, remarkView);

			remarkDialog.setCanceledOnTouchOutside(false);

			final EditText remarkEdit = (EditText) remarkView.findViewById(R.id.et_remark);

			remarkView.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceUtil.hideSoftInputFromWindow(context, remarkEdit);
					remarkEdit.setText("");
					remarkDialog.cancel();
				}
			});

			remarkView.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String remark = remarkEdit.getText().toString();
					// An empty entry clears item.remark, the shared remarks entry and the first
					// answer's remark, then hides the remark line. When the answer list is empty,
					// a blank TeachingAnswer is appended first so that index 0 exists.
					if (StringUtils.isEmpty(remark)) {
						item.remark = "";
						remarks.put(position, "");
						holder.remark.setVisibility(View.VISIBLE);
						if (item.teaching_answer_list == null || item.teaching_answer_list.size() == 0) {
							TeachingAnswer teachingAnswer = new TeachingAnswer();
							item.teaching_answer_list.add(teachingAnswer);

						}
						item.teaching_answer_list.get(0).remark = remark;
						holder.remark.setVisibility(View.GONE);
						holder.remark.setText(context.getString(R.string.audit_remark));
					} else {
						// A non-empty remark is stored in three places: item.remark, the shared
						// remarks map and the first answer. It is then shown after the
						// audit_remark label.
						item.remark = remark;
						remarks.put(position, remark);
						holder.remark.setVisibility(View.VISIBLE);
						if (item.teaching_answer_list == null || item.teaching_answer_list.size() == 0) {
							TeachingAnswer teachingAnswer = new TeachingAnswer();
							item.teaching_answer_list.add(teachingAnswer);

						}
						item.teaching_answer_list.get(0).remark = remark;
						holder.remark.setText(String.format("%s%s",
								context.getString(R.string.audit_remark),
								remark));
					}
					DeviceUtil.hideSoftInputFromWindow(context, remarkEdit);
					remarkDialog.dismiss();
				}
			});

			holder.ivInsertRemark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					remarkDialog.show();

					holder.scoreEdit.clearFocus();
					// The dialog is prefilled from item.remark first, then from the first answer's
					// remark, and is otherwise blank. The cursor is placed at the end of any
					// prefilled text.
					if (!TextUtils.isEmpty(item.remark)) {
						remarkEdit.setText(TextUtils.isEmpty(item.remark) ? "" : item.remark);
						if (!TextUtils.isEmpty(item.remark)) {
							remarkEdit.setSelection(item.remark.length());
						}
					}else{
						if (item.teaching_answer_list != null && item.teaching_answer_list.size() > 0) {
							if (!TextUtils.isEmpty(item.teaching_answer_list.get(0).remark)) {
								remarkEdit.setText(item.teaching_answer_list.get(0).remark);
								remarkEdit.setSelection(item.teaching_answer_list.get(0).remark.length());
							}else {
								remarkEdit.setText("");
							}
						}else {
							remarkEdit.setText("");
						}
					}
					DeviceUtil.showSoftInputFromWindow(context, remarkEdit);
				}
			});

			// The remark line shown on bind comes only from the first answer's remark, not from
			// item.remark.
			if (item.teaching_answer_list != null && item.teaching_answer_list.size() > 0) {
				if (!StringUtils.isEmpty(item.teaching_answer_list.get(0).remark)) {
					holder.remark.setText(context.getString(R.string.audit_remark) + item.teaching_answer_list.get(0).remark);
					holder.remark.setVisibility(View.VISIBLE);
				} else {
					holder.remark.setVisibility(View.GONE);
				}
			} else {
				holder.remark.setVisibility(View.GONE);
			}
			// One transparent dialog is made per bind and reused as the image source chooser for
			// this row.
			final Dialog dialog = new Dialog(context, R.style.transparent_activity);
			holder.ivInsertImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The limit counts local images plus the ids already stored on the first
					// answer. For example, 1 image and "a,b" make 1+2=3, which reaches the limit
					// of 3 and shows the toast instead of the chooser.
					if (items.get(position).teaching_answer_list!=null
							&& items.get(position).teaching_answer_list.size()>0
							&& !TextUtils.isEmpty(items.get(position).teaching_answer_list.get(0).file_store_ids)) {
						List<String> asList = Arrays.asList(items.get(position).teaching_answer_list.get(0).file_store_ids.split(","));
						fileStoreIds= new ArrayList<>(asList);
					} else {
						fileStoreIds = null;
					}
					if (fileStoreIds!=null && fileStoreIds.size() > 0) {
						if (items.get(position)!=null && items.get(position).images.size()+fileStoreIds.size() >=3) {
							ToastUtil.showToast(context,context.getString(R.string.hint_send_image_limit, 3));
						} else {
							showImageSourceDialog(dialog, holder.audit_img,position);
						}
					} else {
						if (items.get(position)!=null && items.get(position).images.size() >=3) {
							ToastUtil.showToast(context,context.getString(R.string.hint_send_image_limit, 3));
						} else {
							showImageSourceDialog(dialog, holder.audit_img,position);
						}
					}
				}
			});
			holder.net_img.clearImages();
			// Attachments come first in net_list and local images after them. The delete listener
			// depends on this order when it maps a deleted index back to its source list.
			List<String> net_list=new ArrayList<>();
			net_list.clear();
			if (items.get(position).images != null && items.get(position).images.size() > 0) {

				if (items.get(position).teaching_answer_list != null && items.get(position).teaching_answer_list.size() > 0) {
					if (items.get(position).teaching_answer_list.get(0).attachments != null && items.get(position).teaching_answer_list.get(0).attachments.size() > 0) {
						net_list.addAll(items.get(position).teaching_answer_list.get(0).attachments);
						net_list.addAll(items.get(position).images);
						holder.net_img.setImagePaths(net_list);
					} else {
						net_list.addAll(items.get(position).images);
						holder.net_img.setImagePaths(net_list);
					}
				}else{
					net_list.addAll(items.get(position).images);
					holder.net_img.setImagePaths(net_list);
				}
			}else if(items.get(position).teaching_answer_list != null &&
					items.get(position).teaching_answer_list.size() > 0 &&
					items.get(position).teaching_answer_list.get(0).attachments != null &&
					items.get(position).teaching_answer_list.get(0).attachments.size() > 0){
				net_list = items.get(position).teaching_answer_list.get(0).attachments;
				holder.net_img.setImagePaths(net_list);
			}
			holder.net_img.setOnDeleteImageListener(new DynImageTeachingLayout.OnDeleteImageListener() {
				@Override
				public void onImageDeleted(Uri uri,int index) {
					if (item.teaching_answer_list!=null &&
							item.teaching_answer_list.size()>0 &&
							items.get(position).teaching_answer_list.get(0).attachments != null &&
							items.get(position).teaching_answer_list.get(0).attachments.size() > 0) {

						List<String> asList = Arrays.asList(items.get(position).teaching_answer_list.get(0).file_store_ids.split(","));
						Log.e("file_store_ids0", items.get(position).teaching_answer_list.get(0).file_store_ids);

						// An index below attachments.size() points to a stored attachment. That
						// attachment and the id at the same index are removed, on the assumption
						// that both lists share order. A higher index points to a local image at
						// index minus attachments.size(). For example, with 2 attachments and 1
						// image, index 2 removes images[0].
						if (index <= items.get(position).teaching_answer_list.get(0).attachments.size() - 1) {
							fileStoreIds = new ArrayList<>(asList);
							items.get(position).teaching_answer_list.get(0).attachments.remove(index);
							fileStoreIds.remove(index);
							if (!fileStoreIds.isEmpty()) {
								String ids = "";
								// Joins the remaining ids with commas. For example, "a,b,c" with
								// index 1 deleted becomes "a,c". When no ids remain, the field is
								// set to an empty string.
								for (int i = 0; i < fileStoreIds.size(); i++) {
									if (i == 0) {
										ids = fileStoreIds.get(i);
									} else {
										ids = ids + "," + fileStoreIds.get(i);
									}
								}
								items.get(position).teaching_answer_list.get(0).file_store_ids = ids;
								Log.e("file_store_ids", ids);
							} else {
								items.get(position).teaching_answer_list.get(0).file_store_ids = "";
							}
						} else {
							items.get(position).images.remove(index - items.get(position).teaching_answer_list.get(0).attachments.size());
						}
					} else{
						items.get(position).images.remove(index);
					}
				}
			});
			holder.tvScoreAppend.setText(context.getString(R.string.score_unit));
			// A score of -1 means no score has been given, so the box is left empty. Any other
			// score is shown cut to an int.
			if (item.teaching_answer_list.size() > 0 && item.teaching_answer_list.get(0).score != -1) {
				holder.scoreEdit.setText("" + (int) item.teaching_answer_list.get(0).score);
			} else {
				holder.scoreEdit.setText("");
			}

			// The nine-grid shows the first answer's attachments only when that list exists and is
			// non-empty. Otherwise it is hidden.
			if (item.teaching_answer_list == null || item.teaching_answer_list.size() == 0 || item.teaching_answer_list.get(0).attachments == null || item.teaching_answer_list.get(0).attachments.size() == 0) {
				holder.layoutImage.setVisibility(View.GONE);
			} else {
				if (item.teaching_answer_list.get(0).attachments != null && item.teaching_answer_list.get(0).attachments.size() == 0) {
					holder.layoutImage.setVisibility(View.GONE);
				} else {
					holder.layoutImage.setVisibility(View.VISIBLE);
					holder.layoutImage.setResourceList(item.teaching_answer_list.get(0).attachments);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.layoutImage.getLayoutParams();
					// Each grid row is one third of the screen width less 20dp. For example, with
					// a width of 1080 and dip2px(20) returning 60, the height is (1080-60)/3 =
					// 340.
					int size = (EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(20)) / 3;
					lp.height = size;
					holder.layoutImage.setLayoutParams(lp);
				}
			}
			// When disabled, the inputs are turned off and the image layout gets an interface
			// whose canSelectImage returns false. When enabled, that interface is reset to null.
			if (enabled) {
				holder.remark.setEnabled(true);
				holder.scoreEdit.setEnabled(true);
				holder.ivInsertImage.setEnabled(true);
				holder.ivInsertRemark.setEnabled(true);
				dymageTeachingLayout.setDyImageLayoutInterface(null);
			} else {
				holder.remark.setEnabled(false);
				holder.scoreEdit.setEnabled(false);
				holder.ivInsertImage.setEnabled(false);
				holder.ivInsertRemark.setEnabled(false);
				dymageTeachingLayout.setDyImageLayoutInterface(new DynImageTeachingLayout.DynImageLayoutInterface() {
					@Override
					public boolean canSelectImage() {
						return false;
					}
				});
				holder.remark.setTextColor(context.getResources().getColor(R.color.z_1_a));
			}
			// setScoreEditable sets hideImageGrid to the same value, so after that call an
			// editable row hides the grid even when it has attachments.
			if (hideImageGrid) {
				holder.layoutImage.setVisibility(View.GONE);
			}
		} else {
			if (item.teaching_answer_list == null || item.teaching_answer_list.size() == 0 || item.teaching_answer_list.get(0).attachments == null || item.teaching_answer_list.get(0).attachments.size() == 0) {
				holder.layoutImage.setVisibility(View.GONE);
			} else {
				if (item.teaching_answer_list.get(0).attachments != null && item.teaching_answer_list.get(0).attachments.size() == 0) {
					holder.layoutImage.setVisibility(View.GONE);
				} else {
					holder.layoutImage.setVisibility(View.VISIBLE);
					holder.layoutImage.setResourceList(item.teaching_answer_list.get(0).attachments);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.layoutImage.getLayoutParams();
					int size = (EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(20)) / 3;
					lp.height = size;
					holder.layoutImage.setLayoutParams(lp);
				}
			}
			if (item.teaching_answer_list != null && item.teaching_answer_list.size() > 0) {
				if (!StringUtils.isEmpty(item.teaching_answer_list.get(0).remark)) {
					holder.remark.setText(context.getString(R.string.audit_remark) + item.teaching_answer_list.get(0).remark);
					holder.remark.setVisibility(View.VISIBLE);
				} else {
					holder.remark.setVisibility(View.GONE);
				}
			} else {
				holder.remark.setVisibility(View.GONE);
			}
			holder.ivInsertRemark.setVisibility(View.GONE);
			holder.ivInsertImage.setVisibility(View.GONE);

			// Read-only rows never edit the score. The box is disabled and only shows the stored
			// score, with -1 shown as empty.
			holder.scoreEdit.setEnabled(false);
			if(item.teaching_answer_list != null && item.teaching_answer_list.size() > 0 && item.teaching_answer_list.get(0).score != -1){
				holder.scoreEdit.setText("" + (int) item.teaching_answer_list.get(0).score);
			} else {
				holder.scoreEdit.setText("");
			}
		}
		// The holder must be stored here, because the recycled branch above reads it back with
		// getTag.
		view.setTag(holder);
		return view;
	}

	/**
	 * 显示选择图片来源的对话框
	 */
	private void showImageSourceDialog(final Dialog dialog,final DynImageLayout image, int position) {
		// The content is set again on each call, so the button listeners below always capture the
		// latest layout and position.
		dialog.setContentView(R.layout.get_image_layout);
		dialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				requestCameraPermission(dialog,position);
			}
		});

		dialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The limit is checked again using fileStoreIds from the last image button click,
				// because images may have changed since the chooser opened.
				if (fileStoreIds !=null &&  fileStoreIds.size() > 0) {
					if (items.get(position)!=null && items.get(position).images.size()+fileStoreIds.size() >=3) {
						ToastUtil.showToast(context,context.getString(R.string.hint_send_image_limit, 3));
					} else {
						requestStoragePermission(dialog, image, position);
					}
				} else {
					if (items.get(position)!=null && items.get(position).images.size() >=3) {
						ToastUtil.showToast(context,context.getString(R.string.hint_send_image_limit, 3));
					} else {
						requestStoragePermission(dialog, image, position);
					}
				}
			}
		});

		dialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});
		dialog.show();
	}


	/**
	 * 请求访问本地图片的权限
	 */
	private void requestStoragePermission(final Dialog dialog, final DynImageLayout image, final int position) {
		// The context must be a FragmentActivity for RxPermissions, or this cast throws.
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity)context);
		if (!PermissionHelper.isStorageGranted()) {
			rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
					.subscribe(granted -> onStoragePermissionResult(image, position, dialog, granted));
		} else {
			// When permission is already held, the picker opens at once and the chooser is closed
			// without a request.
			pickLocalImages(image,position);
			dismissDialog(dialog);
		}
	}

	/**
	 * The method declares Throwable so it can be used from the RxJava subscribe lambda. The
	 * chooser is dismissed only when access is granted.
	 */
	private void onStoragePermissionResult(final DynImageLayout image, final int position, final Dialog dialog, Boolean granted) throws Throwable
	{
		if(granted)
		{
			// 存储权限申请通过
			pickLocalImages(image,position);
			dismissDialog(dialog);
		}
		else
		{
			// 存储权限申请失败
			if(ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.READ_EXTERNAL_STORAGE))
			{
				// A true rationale result means the user can still be asked again, so a short
				// toast is enough. When it is false, a dialog with the storage tips is shown
				// instead.
				ToastUtil.showToast(context, R.string.toast_permission_storage);
			}
			else
			{
				//没有申请到存储权限
				CommonDialog.showDialog(context, context.getString(R.string.dlg_title), context.getString(R.string.permission_storage_tips),
						context.getString(R.string.okay));
			}
		}
	}

	/**
	 * 请求相机权限
	 */
	protected void requestCameraPermission(final Dialog dialog, final int position)
	{
		// This mirrors the storage flow, but captureImage runs once CAMERA is granted.
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity)context);
		if(!PermissionHelper.isCameraGranted())
		{
			rxPermissions.request(Manifest.permission.CAMERA)
					.subscribe(granted -> onCameraPermissionResult(position, dialog, granted));
		}
		else
		{
			captureImage(position);
			dismissDialog(dialog);
		}
	}

	private void onCameraPermissionResult(final int position, final Dialog dialog, Boolean granted) throws Throwable
	{
		if(granted)
		{
			// 相机权限申请通过
			captureImage(position);
			dismissDialog(dialog);
		}
		else
		{
			// 相机权限申请失败
			if(ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.CAMERA))
			{
				// The toast is shown when a rationale applies, and the tips dialog otherwise.
				ToastUtil.showToast(context, R.string.toast_permission_camera);
			}
			else
			{
				//没有申请到相机权限
				CommonDialog.showDialog(context, context.getString(R.string.dlg_title), context.getString(R.string.permission_camera_tips),
						context.getString(R.string.okay));
			}
		}
	}

	private void dismissDialog(Dialog dialog)
	{
		// Accepts null so callers need no check of their own.
		if (null != dialog)
		{
			dialog.dismiss();
		}
	}

	private class ScoreViewHolder {
		View divider;
		TextView title;
		TextView question;
		TextView score;
		TextView tvScoreAppend;
		EditText scoreEdit;
		ImageView ivInsertRemark;
		ImageView ivInsertImage;
		TextView remark;
		DynImageLayout audit_img;
		DynImageTeachingLayout net_img;
		NineGridlayout layoutImage;
	}

	/**
	 * Each watcher is bound to one holder and position, and getView replaces it whenever the row
	 * view is reused.
	 */
	private class ScoreTextWatcher implements TextWatcher {
		private int position;
		private ScoreViewHolder holder;

		private ScoreTextWatcher(ScoreViewHolder holder, int position) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text set by code during binding happens while the box is unfocused, so it returns
			// here and is not written back into the model.
			if (!holder.scoreEdit.isFocused()){
				return;
			}
			String temp = holder.scoreEdit.getText().toString();
			// 不允许以0开头的两位数
			if (temp.startsWith("0") && temp.length() == 2) {
				holder.scoreEdit.setText("0");
				holder.scoreEdit.setSelection(1);
				return;
			}
			// Ensures that index 0 of the answer list exists before the score is written to it.
			if (items.get(position).teaching_answer_list.size() == 0) {
				TeachingAnswer teachingAnswer = new TeachingAnswer();
				items.get(position).teaching_answer_list.add(teachingAnswer);
			}
			// Empty text stores -1 on both the answer and the question, which is the no-score
			// value that getView displays as blank.
			if (!StringUtils.isEmpty(temp)){
				items.get(position).teaching_answer_list.get(0).score = Integer.parseInt(temp);
				items.get(position).score = Integer.parseInt(temp);
			}else {
				items.get(position).teaching_answer_list.get(0).score = -1;
				items.get(position).score = -1;
			}
			// The trimmed text is also kept in the shared static map under this position.
			scoreTexts.put(position, s.toString().trim());
		}
	}

	/**
	 * Also sets hideImageGrid and rebinds all rows, so the change shows at once.
	 */
	public void setScoreEditable(boolean scoreEditable) {
		this.scoreEditable = scoreEditable;
		hideImageGrid = scoreEditable;
		notifyDataSetChanged();
	}

	/**
	 * No rebind is requested here, so the change only applies to rows bound after this call.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private int lastPosition = -1;

	public void setPreviewMode(boolean previewMode) {
		this.previewMode = previewMode;
	}

	/**
	 * 打开本地图片选择页面
	 */
	private boolean pickLocalImages(DynImageLayout layout,int position) {

		// 外部存储限制,空间不足时不允许操作
		if(StorageUtil.isSDCardSapceForWriteWithTip(context, 2, 0, false))
		{
			ToastUtil.showToast(context, R.string.sdcard_no_space);
			return false;
		}

		ToastUtil.showToast(context, context.getString(R.string.wait_for_image_local));
		try {
			Set<Uri> list = layout.getSelectedImages();
			ArrayList<String> sourceFileList = new ArrayList<>();
			int remainCount;
			for (Uri uri : list) {
				sourceFileList.add(uri.getPath());
			}

			if (fileStoreIds!=null){
				if (items.get(position)!=null) {
					// The slots left are 3 minus stored ids minus local images. For example, 1 id
					// and 1 image leave 1 slot for the picker.
					remainCount = 3 - fileStoreIds.size() - items.get(position).images.size();
				} else {
					remainCount = 3 - fileStoreIds.size();
				}
			} else {
				if (items.get(position)!=null) {
					remainCount = 3 - items.get(position).images.size();
				} else {
					remainCount=3;
				}
			}
			// The context must be a BaseActivity. Request code 1001 and the position let the host
			// route the picked images to this row. The paths already selected in the layout are
			// passed along too.
			PhotoClassifyActivity.launch((BaseActivity) context, sourceFileList,1001, remainCount, 0,position);
		} catch (Exception e) {
			// Any failure in building the list or launching the picker only shows a toast, and the
			// method still returns true.
			ToastUtil.showToast(context,R.string.get_local_image_error);
		}
		return true;
	}

	/**
	 * 设置数据从相机获取
	 * @return 是否调用成功
	 */
	private boolean captureImage(int position)
	{
		// When the storage check returns true, the method stops before creating a file or sending
		// an intent.
		if(StorageUtil.isSDCardSapceForWriteWithTip(context, 2, 0, true))
		{
			return false;
		}
		ToastUtil.showToast(context, context.getString(R.string.waitfor_image_capture));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A random 36-character UUID gives each capture its own file name under the external cache
		// camera folder. mkdirs creates that folder on first use.
		String name = UUIDCoderUtil.get36UUID() + ".jpg";
		File file = new File(context.getExternalCacheDir() + "/camera",name);

		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}

		// The FileProvider authority is the package name plus ".provider", so a provider with that
		// authority must exist for the camera to receive a writable URI. The host
		// TutorAuditActivity is then given the file and row position before launch so it can find
		// the photo when result 1002 arrives.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));

		((TutorAuditActivity) context).setDataFromCapture(file, 0, position);

		try
		{
			((BaseActivity)context).startActivityForResult(intent, 1002);
		}
		catch(ActivityNotFoundException e)
		{
			// When no app handles image capture, only a toast is shown. The file already
			// registered with the host activity is left in place.
			ToastUtil.showToast(context, R.string.camera_invalid);
		}
		return true;
	}

}

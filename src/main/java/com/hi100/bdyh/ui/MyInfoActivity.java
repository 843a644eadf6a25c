/*
 * Shows the logged-in user's profile and sends each edited field to the server. initView builds
 * three SettingView groups of rows and their click handlers, then init() fetches the profile and
 * fills each row's subtitle. Numeric rows open a picker and choice rows open a list dialog; both
 * call UserService.updateSingle directly and set the subtitle when the server accepts. Free-text
 * rows open TextEditActivity with a TEbean, and the saved value comes back as a BeanEvent through
 * EventBus, which is registered in onCreate and unregistered in onDestroy. Tapping the head
 * picture leads to gallery or camera, then compression, upload and a refetch of the picture URL.
 */
package com.hi100.bdyh.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.OptionsPickerView;
import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.common.evenbus.BeanEvent;
import com.hi100.bdyh.common.evenbus.DataEvent;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.framework.widget.CircleImageView;
import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserHomePageService;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.bean.TEbean;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.bean.user.UserDetial;
import com.hi100.bdyh.logic.bean.user.UserHomePage;
import com.hi100.bdyh.logic.model.ProvinceBean;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.BitmapUtil;
import com.hi100.bdyh.utils.ImageHelper;
import com.hi100.bdyh.utils.OkHttpUtils;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.Utils;
import com.hi100.bdyh.utils.VolleyUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyInfoActivity extends BasicActivity implements ActionSheet.ActionSheetListener {
/**
 * Head picture view; its clicks reach onClick because the activity itself is the listener, which
 * opens the gallery/camera action sheet.
 */
private CircleImageView headIv;
	
	private TextView nameTv;
	
	/**
	 * Rows nick, age, height, weight; the row index passed to modifySubTitle follows this order.
	 */
	private SettingView mSettingView1;
	
	/**
	 * Rows education, work, monthly income and relationship status, indexed 0 to 3 in that order.
	 */
	private SettingView mSettingView2;
	
	/**
	 * Rows for the three free-text fields, indexed 0 to 2 in title order.
	 */
	private SettingView mSettingView3;
	
	/**
	 * Single picker column, refilled on every click in the first group; the select callback reads
	 * back the chosen entry by its position in this list.
	 */
	private ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
	
	/**
	 * Replaced by a new picker on each picker-row click.
	 */
	private OptionsPickerView optionsPickerView;
	
	/**
	 * Set by createDialog, so each choice row gets a fresh builder.
	 */
	private AlertDialog.Builder dialog;
	
	/**
	 * Replaced by the profile from init(); until that reply arrives, the text-edit rows prefill
	 * from this empty object.
	 */
	private UserDetial user = new UserDetial(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must stay paired with the unregister in onDestroy so BeanEvents stop reaching a
		 // destroyed activity.
		 EventBus.getDefault().register(this);
		setContentView(R.layout.activity_accountinfo);
		// initView looks up views, so it has to follow setContentView.
		initView();
		
	}
	
	
	/**
	 * Sends one attribute to the server and, if result.getData() is true, writes itemValue into
	 * row index of the first group only, so it serves just the age, height and weight pickers; for
	 * height 172 the row shows "172" without the unit.
	 */
	public void update(final int index,String item,final String itemValue){
		UserService.getInstance().updateSingle(item,itemValue, new BasicLogic.VolleyListener<ValidBase>() {
			
			@Override
			public void onVolleyListener(ValidBase result, String status) {
				if(result.getData()){
					mSettingView1.modifySubTitle(itemValue, index);
				}
				
			}
		});
	}

	@Override
	protected void initView() {
		setTitle("个人信息",true);
		headIv = (CircleImageView) findViewById(R.id.head_iv);
		// Draws the head picture URL cached on the application's login user before any server
		// refresh.
		VolleyUtil.displayImage (YueJianApplication.mLoginUser.getUser().getHeadPic(), (CircleImageView)findViewById(R.id.head_iv), R.drawable.img_default, R.drawable.img_default);
		headIv.setOnClickListener(this);
		
		nameTv = (TextView) findViewById(R.id.name_tv);
		nameTv.setText( YueJianApplication.mLoginUser.getUser().getNick());
		mSettingView1 = (SettingView) findViewById(R.id.setting_view_01);
		mSettingView2 = (SettingView) findViewById(R.id.setting_view_02);
		mSettingView3 = (SettingView) findViewById(R.id.setting_view_03);
		
		String[] titles = { "昵称", "年龄", "身高", "体重" };

		// Rows are built from titles only; their subtitles are filled later by init() and the edit
		// callbacks.
		Utils.fetchSettingItem(this, titles, null, mSettingView1);
		
		mSettingView1.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {

			

			@Override
			public void onItemClick(final int index) {
				// Clearing first keeps entries from piling up: opening the age picker twice
				// without it would give 84 entries and shift nothing, but mix in height or weight
				// values from an earlier click.
				options1Items.clear();
				options2Items.clear();
				options3Items.clear();
				switch (index) {

				case 0:
					// Free-text nick edit; TextEditActivity gets the bean under this extra key,
					// and the saved value returns as a BeanEvent with attribute "nick".
					TEbean bean=new TEbean();
					Intent intent=new Intent(MyInfoActivity.this,TextEditActivity.class);
					bean.setAttribute("nick");
					bean.setTip("昵称");
					bean.setTitle("修改昵称");
					bean.setValue(user.getNick());
					intent.putExtra("com.sayloveu51.tebean",bean);
					startActivity(intent);
					break;
				case 1:
					optionsPickerView =new OptionsPickerView<ProvinceBean>(MyInfoActivity.this);
					
					// Ages 18 to 59, 42 entries; list position p is age p+18, so the first entry
					// sends "18". Both label arguments are the same text, so the sent value does
					// not depend on which one getName returns.
					for(int i=18;i<60;i++){
						options1Items.add(new ProvinceBean(i,String.valueOf(i),String.valueOf(i),""));
					}
					
					optionsPickerView.setPicker(options1Items);
					optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							ProvinceBean bean =options1Items.get(options1);
							update(index,"age",bean.getName());
							
						}
					});
					optionsPickerView.show();
					
					break;
				case 2:
					optionsPickerView =new OptionsPickerView<ProvinceBean>(MyInfoActivity.this);
					// Heights 150 to 199 cm, 50 entries; choosing "172cm" sends "172" after the
					// unit is stripped.
					for(int i=150;i<200;i++){
						options1Items.add(new ProvinceBean(i,String.valueOf(i)+"cm",String.valueOf(i)+"cm",""));
					}
					optionsPickerView.setPicker(options1Items);
					optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							ProvinceBean bean =options1Items.get(options1);
							update(index,"height",bean.getName().replace("cm", ""));
							
						}
					});
					optionsPickerView.show();
					
					break;
				case 3:
					optionsPickerView =new OptionsPickerView<ProvinceBean>(MyInfoActivity.this);
					// Weights 35 to 99 kg, 65 entries; "60kg" is sent as "60".
					for(int i=35;i<100;i++){
						options1Items.add(new ProvinceBean(i,String.valueOf(i)+"kg",String.valueOf(i)+"kg",""));
					}
					optionsPickerView.setPicker(options1Items);
					optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							ProvinceBean bean =options1Items.get(options1);
							update(index,"weight",bean.getName().replace("kg", ""));
							
						}
					});
					optionsPickerView.show();
					
					break;

				default:
					break;
				}
			}
		});
		
		
		String[] titles1 = { "学历", "职业", "月收入", "感情情况" };
		
		Utils.fetchSettingItem(this, titles1, null, mSettingView2);
		
		mSettingView2.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
			
			@Override
			public void onItemClick(int index) {
				// Built for every click, but only the work and income cases use them.
				TEbean bean=new TEbean();
				Intent intent=new Intent(MyInfoActivity.this,TextEditActivity.class);

				switch (index) {
				case 0:
					dialog = createDialog();
					
					// The chosen label text itself is stored as eduLevel, e.g. picking the third
					// entry sends "大学".
					final String[] eduArry ={"小学","中学","大学","研究生","博士生"};
					dialog.setTitle("选择学历")
							.setItems(eduArry, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									final String itemValue=eduArry[which];
									UserService.getInstance().updateSingle("eduLevel", itemValue, new BasicLogic.VolleyListener<ValidBase>() {
										
										@Override
										public void onVolleyListener(final ValidBase result, String status) {
											// result is read only when status is "success". The toast
											// shows the server message when the update is refused.
											if("success".equals(status)){
												if(result.getData()){
													// Row 0 is the education row in this group.
													mSettingView2.modifySubTitle(itemValue, 0);
												}else{
													Toast.makeText(MyInfoActivity.this, "修改失败:"+result.getMessage(), Toast.LENGTH_SHORT).show();
												}
											}
											
										}
									});
									
								}
							}).show();
					break;
				case 1:
					bean.setAttribute("work");
					bean.setTip("职业");
					bean.setTitle("修改职业");
					bean.setValue(user.getWork());
					intent.putExtra("com.sayloveu51.tebean",bean);
					startActivity(intent);
					break;
				case 2:
					bean.setAttribute("salary");
					bean.setTip("月收入");
					bean.setTitle("修改月收入");
					bean.setValue(user.getSalary());
					intent.putExtra("com.sayloveu51.tebean",bean);
					startActivity(intent);
					break;
				case 3:
					dialog = createDialog();
					// The chosen label is stored as emot and shown in row 3 on success.
					final String[] emotArray ={"单身","已婚"};
					dialog.setTitle("选择情感状态")
							.setItems(emotArray, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									final String itemValue=emotArray[which];
									UserService.getInstance().updateSingle("emot", itemValue, new BasicLogic.VolleyListener<ValidBase>() {
										
										@Override
										public void onVolleyListener(final ValidBase result, String status) {
											if("success".equals(status)){
												if(result.getData()){
													mSettingView2.modifySubTitle(itemValue, 3);
												}else{
													Toast.makeText(MyInfoActivity.this, "修改失败:"+result.getMessage(), Toast.LENGTH_SHORT).show();
												}
											}
											
										}
									});
									
								}
							}).show();
					break;

				default:
					break;
				}
				
			}
		});
		
		String[] titles2 = { "对性的看法", "兴趣爱好", "最满意的部位" };
		
		Utils.fetchSettingItem(this, titles2, null, mSettingView3);
		
		mSettingView3.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
			
			@Override
			public void onItemClick(int index) {
				TEbean bean=new TEbean();
				Intent intent=new Intent(MyInfoActivity.this,TextEditActivity.class);
				switch (index) {
				case 0:
					// The attribute names here must match the ones onEventMainThread checks, or
					// the edited value never reaches its row.
					bean.setAttribute("sexOppion");
					bean.setTip("对性的看法");
					bean.setTitle("修改对性的看法");
					bean.setValue(user.getSexOppion());
					intent.putExtra("com.sayloveu51.tebean",bean);
					startActivity(intent);
					break;
				case 1:
					bean.setAttribute("love");
					bean.setTip("兴趣爱好");
					bean.setTitle("修改兴趣爱好");
					bean.setValue(user.getLove());
					intent.putExtra("com.sayloveu51.tebean",bean);
					startActivity(intent);
					break;
				case 2:
					bean.setAttribute("lovePart");
					bean.setTip("最满意的部位");
					bean.setTitle("修改最满意的部位");
					bean.setValue(user.getLovePart());
					intent.putExtra("com.sayloveu51.tebean",bean);
					startActivity(intent);
					break;

				default:
					break;
				}
				
			}
		});
		
		// Runs after all listeners are set, so a fast reply finds the rows already built.
		init();
		
		
	}
	
	private AlertDialog.Builder createDialog() {
		dialog = new AlertDialog.Builder(this);
		return dialog;
	}
	
	/**
	 * Loads the homepage for the logged-in uid and, on "success", replaces user and rewrites every
	 * subtitle in all three groups; other statuses leave the rows as built.
	 */
	public void init(){
		long uid =YueJianApplication.mLoginUser.getUser().getUid() ;
		UserHomePageService.getInstance().get(uid, new BasicLogic.VolleyListener<UserHomePage>() {
			
			@Override
			public void onVolleyListener(UserHomePage homePage, String status) {
				if("success".equals(status)){
					user = homePage.getUser();
					String[] titles = { "昵称", "年龄", "身高", "体重" };
					// The titles array is used only for its length of 4; each pass writes one row
					// in title order.
					for(int i=0;i<titles.length;i++){
						switch (i) {
						case 0:
							mSettingView1.modifySubTitle(user.getNick(),i);
							break;
						case 1:
							// Age, height and weight go through String.valueOf without the "未填写"
							// placeholder that the text fields below get.
							mSettingView1.modifySubTitle(String.valueOf(user.getAge()),i);
							break;
						case 2:
							mSettingView1.modifySubTitle(String.valueOf(user.getHeight()),i);
							break;
						case 3:
							mSettingView1.modifySubTitle(String.valueOf(user.getWeight()),i);
							break;

						default:
							break;
						}
						
					}
					
					String[] titles1 = { "学历", "职业", "月收入", "感情情况" };
					
					for(int i=0;i<titles1.length;i++){
						switch (i) {
						case 0:
							// Text fields go through StringUtil.isEmptySetDefault with the
							// placeholder "未填写".
							mSettingView2.modifySubTitle(StringUtil.isEmptySetDefault(user.getEduLevel(),"未填写"),i);
							break;
						case 1:
							mSettingView2.modifySubTitle(StringUtil.isEmptySetDefault(user.getWork(),"未填写"),i);
							break;
						case 2:
							
							mSettingView2.modifySubTitle(StringUtil.isEmptySetDefault(user.getSalary(),"未填写"),i);
							break;
						case 3:
							mSettingView2.modifySubTitle(StringUtil.isEmptySetDefault(user.getEmot(),"未填写"),i);
							break;
						default:
							break;
							}
						}
					String[] titles2 = { "对性的看法", "兴趣爱好", "最满意的部位" };
					for(int i=0;i<titles2.length;i++){
						switch (i) {
						case 0:
							mSettingView3.modifySubTitle(StringUtil.isEmptySetDefault(user.getSexOppion(),"未填写"),i);
							break;
						case 1:
							mSettingView3.modifySubTitle(StringUtil.isEmptySetDefault(user.getLove(),"未填写"),i);
							break;
						case 2:
							mSettingView3.modifySubTitle(StringUtil.isEmptySetDefault(user.getLovePart(),"未填写"),i);
							break;
						default:
							break;
							}
						}
					
								
				   }
						
			}
			});
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 EventBus.getDefault().unregister(this);

	}
	/**
	 * EventBus的回调方法
	 * 
	 * @param event
	 */
	public void onEventMainThread(BeanEvent event) {// 注意名字
		// Maps each free-text attribute to its group and row; a nick change also updates the name
		// under the head picture. Attributes not listed here are ignored.
		if("nick".equals(event.getAttribute())){
			mSettingView1.modifySubTitle(event.getValue(), 0);
			nameTv.setText(event.getValue());
		}else if("sexOppion".equals(event.getAttribute())){
			mSettingView3.modifySubTitle(event.getValue(), 0);
		}else if("love".equals(event.getAttribute())){
			mSettingView3.modifySubTitle(event.getValue(), 1);
		}else if("lovePart".equals(event.getAttribute())){
			mSettingView3.modifySubTitle(event.getValue(), 2);
		}else if("work".equals(event.getAttribute())){
			mSettingView2.modifySubTitle(event.getValue(), 1);
		}else if("salary".equals(event.getAttribute())){
			mSettingView2.modifySubTitle(event.getValue(), 2);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the head picture is wired to this listener.
		switch (v.getId()) {
		case R.id.head_iv:
			// Button order sets the indices seen in onOtherButtonClick: 0 for gallery, 1 for
			// camera.
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("相册选择", "拍照").setCancelableOnTouchOutside(true)
					.setListener(this).show();
			break;
		}
	}


	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}


	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			ImageHelper.startChoiceImageActivity(this);
			break;
		case 1:
			ImageHelper.startTakePhotoActivity(this);
			break;
		}
	}
	
	

	// 相册选择图片请求Code
	private static final int SELECT_PIC = ImageHelper.REQUEST_CHOICE_IMAGE;
	// 拍照请求Code
	private static final int TAKE_PIC = ImageHelper.REQUEST_TAKE_PHOTO;
	private static final int UPLOAD_PIC_BY_PHOTO = 10003;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both image paths end in uploadImage with the same file on external storage.
		switch (requestCode) {
		case SELECT_PIC:
			// A cancelled gallery pick comes back with no data and is stopped here, since
			// resultCode is not checked in this case.
			if (data == null || data.getData() == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			Uri uri = data.getData();
			if (uri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}

			// Reads the file path from the "_data" column; if the cursor is null, picPath stays
			// "".
			String[] projection = { "_data" };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			String picPath = "";
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				cursor.close();
			}

			File tempFile;
			// The compressed gallery image is written over the shared photo file; if that file
			// does not exist yet, nothing is saved or uploaded.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					ImageHelper.PHOTO_FILE_NAME);
			if (!tempFile.exists()) {
				return;
			}
			BitmapUtil.saveBitmap(
					BitmapUtil.compressBitmapQuiklySmallToBitmap(picPath, 90000),
					tempFile);



			uploadImage(tempFile);

			break;
		case TAKE_PIC:
			// A cancelled camera leaves an earlier photo in the shared file: nothing is uploaded.
			if (resultCode != RESULT_OK) {
				return;
			}
			// Without external storage there is no shared photo file to read or overwrite.
			if (!Utils.hasSdcard()) {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
						.show();
				return;
			}

			tempFile = new File(Environment.getExternalStorageDirectory(),
					ImageHelper.PHOTO_FILE_NAME);
			if (!tempFile.exists()) {
				return;
			}
			// Compresses the photo in place: the same path is read and then overwritten.
			BitmapUtil.saveBitmap(
					BitmapUtil.compressBitmapQuiklySmallToBitmap(
							tempFile.getPath(), 90000), tempFile);

			
			uploadImage(tempFile);
			break;
		case UPLOAD_PIC_BY_PHOTO:
			
			
			
			break;
		}

		// Runs for every request code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Posts the file as a multipart part named "file" with type image/jpeg, together with the
	 * login token. OkHttp calls back off the UI thread, so the toasts and the follow-up refresh
	 * are posted with runOnUiThread.
	 */
	private void uploadImage(File file){
		showLoadingPopup("正在上传...");

		String actionUrl = "https://upload.example/userInfo/uploadHeadPic.do";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", YueJianApplication.mLoginUser.getToken());

		List<String> filesPath = new ArrayList<String>();
		filesPath.add(file.getPath());
		
		OkHttpUtils.uploadFile(actionUrl,"file",
				MediaType.parse("image/jpeg"),params,filesPath, new com.squareup.okhttp.Callback() {

					@Override
					public void onFailure(Request request, IOException e) {
						hideLoadingPopup();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MyInfoActivity.this, "上传失败，请重新上传！",
										Toast.LENGTH_SHORT).show();
							}
						});

					}

					@Override
					public void onResponse(Response response) throws IOException {
						final boolean uploaded = response.isSuccessful();
						// Only the status code is used, so the body is closed at once to release
						// the connection.
						response.body().close();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// After the upload, the new head picture URL is fetched again and
								// subscribers are notified; an HTTP error status is a failed upload.
								hideLoadingPopup();
								if (!uploaded) {
									Toast.makeText(MyInfoActivity.this, "上传失败，请重新上传！", Toast.LENGTH_SHORT).show();
									return;
								}
								resetHeadPic();
								// Posted only after a successful upload, carrying code 99 and no
								// data, for other subscribers.
								EventBus.getDefault().post(new DataEvent(99,null));
								
							}
						});

					}
				});
	}
	
	/**
	 * Fetches the user again, copies the new head picture URL onto the application's login user so
	 * other screens reading it see the change, then redraws the head picture here. Failed fetches
	 * leave both unchanged.
	 */
	private void resetHeadPic(){
		UserService.getInstance().get(YueJianApplication.mLoginUser.getUser().getUid(), new  BasicLogic.VolleyListener<UserBase>() {

			@Override
			public void onVolleyListener(UserBase user, String status) {
				LogUtils.e("status::::::::::::"+status);
				if ("success".equals(status)) {
					YueJianApplication.mLoginUser.getUser().setHeadPic(user.getHeadPic());
					VolleyUtil.displayImage (YueJianApplication.mLoginUser.getUser().getHeadPic(), (CircleImageView)findViewById(R.id.head_iv), R.drawable.img_default, R.drawable.img_default);
					
				}
			}
		});
	}

}

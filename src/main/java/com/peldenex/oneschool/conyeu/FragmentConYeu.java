/*
 * A fragment showing a kid's profile: name, nickname, gender, birth date, class and avatar.
 * onCreateView binds the views, builds the loading dialog and the APIConYeu client, and wires four
 * clickables. Each clickable pushes a child fragment onto frameContent. It then loads the avatar,
 * from a SharedPreferences cache or the avatar endpoint, and the profile. Both requests use the
 * static LoginActivity.token and MainActivity.kidId and share one ProgressDialog. Both callbacks
 * return early once the fragment has no activity.
 */
package com.peldenex.oneschool.conyeu;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.conyeu.chieucaocannang.FragmentChieuCaoCanNang;
import com.peldenex.oneschool.conyeu.sotiemchung.FragmentSoTiemChung;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentConYeu extends Fragment {

	View view;
	TextView txtTenBe, txtBietDanh, txtNgaySinh, txtLop, txtSolienlac;
	Button btnThongTinSucKhoeChung, btnChieuCaoCanNang, btnSoTiemChung;
	ImageView imgDoiThongTin;
	public ImageView imgAvarTarConYeu;
	public TextView txtGioiTinh;
	APIConYeu api;

	/**
	 * Preference key for the cached Base64 avatar, built in onCreateView from
	 * MainActivity.kidAvatar plus a fixed suffix, so each avatar value gets its own key.
	 */
	String tenImgBase64 = "";
	/**
	 * One dialog shared by both requests; the response handlers and onFailAPI dismiss it.
	 */
	public ProgressDialog dialogLoadDuLieu;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.con_yeu_xem, container, false);

		tenImgBase64 = MainActivity.kidAvatar + "ImgBase64AvatarConYeu";

		txtTenBe = view.findViewById(R.id.txtTenBeConYeu);
		txtBietDanh = view
				.findViewById(R.id.txtBietDanhConYeu);
		txtGioiTinh = view
				.findViewById(R.id.txtGioiTinhConYeu);
		txtNgaySinh = view
				.findViewById(R.id.txtNgaySinhConYeu);
		txtLop = view.findViewById(R.id.txtLopConYeu);
		txtSolienlac = view
				.findViewById(R.id.txtSoLienLacConYeu);
		btnThongTinSucKhoeChung = view
				.findViewById(R.id.btnThongTinSucKhoeChungConYeu);
		btnChieuCaoCanNang = view
				.findViewById(R.id.btnChieuCaoCanNangConYeu);
		btnSoTiemChung = view
				.findViewById(R.id.btnSoTiemChungCaNhanConYeu);
		imgDoiThongTin = view
				.findViewById(R.id.imgDoiThongTinConYeuXem);
		imgAvarTarConYeu = view
				.findViewById(R.id.imgAvatarConYeu);

		// Must run before capNhatAvatar and getConYeuAPI, which call dialogLoadDuLieu.show() on
		// this field.
		loadProgressDialog();
		api = RetrofitClient.getClient().create(
				APIConYeu.class);

		btnThongTinSucKhoeChung.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentTransaction transaction = getFragmentManager()
								.beginTransaction();
						// add keeps this fragment beneath the new one, and addToBackStack lets
						// Back pop back to it.
						transaction.add(R.id.frameContent,
								new FragmentThongTinSucKhoeChung(),
								"xemThongTinSucKhoeChung");
						transaction.addToBackStack("xemThongTinSucKhoeChung");
						transaction.commit();
					}
				});

		btnChieuCaoCanNang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.add(R.id.frameContent,
						new FragmentChieuCaoCanNang(), "xemChieuCaoCanNang");
				transaction.addToBackStack("xemChieuCaoCanNang");
				transaction.commit();
			}
		});

		btnSoTiemChung.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.add(R.id.frameContent,
						new FragmentSoTiemChung(), "xemSoTiemChung");
				transaction.addToBackStack("xemSoTiemChung");
				transaction.commit();
			}
		});

		imgDoiThongTin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.add(R.id.frameContent,
						new FragmentDoiThongTinConYeu(), "doiThongTinConYeu");
				transaction.addToBackStack("doiThongTinConYeu");
				transaction.commit();
			}
		});

		capNhatAvatar();
		getConYeuAPI();
		return view;
	}
	
	/**
	 * Reads the cached Base64 string under tenImgBase64. When one exists, it is decoded with
	 * Control.decodeBase64 and no request is made. Only a null result, meaning the key is absent,
	 * triggers the network fetch.
	 */
	void capNhatAvatar(){
		//kiem tra neu anh base64 null thi call api
				String imgBase64 = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(tenImgBase64, null);
				if(imgBase64 != null){
					imgAvarTarConYeu.setImageBitmap(Control.decodeBase64(imgBase64));
				}else {
					getAvatarConYeu();
				}
	}

	// ------------------------cap nhat avatar cua fragment
	void getAvatarConYeu() {
		// Shows the dialog and requests the avatar for MainActivity.kidId. The "img" field of the
		// JSON answer is decoded from Base64 into imgAvarTarConYeu.
		dialogLoadDuLieu.show();
		Call<ResponseBody> callAPIAvatar = api.getApiAvatarConYeu(
				LoginActivity.token, MainActivity.kidId);
		callAPIAvatar.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call,
					Response<ResponseBody> response) {
				// An answer after the user has left this screen has nothing to show.
				if (getActivity() == null) return;

				// A 401 body is only logged. Control then reaches the isSuccessful check, which is
				// false for 401, so the no-data toast follows.
				if (response.code() == 401) {
					try {
						Log.v("Error code 400", response.errorBody().string());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// kiem tra xem tai thanh cong hay ko
				if (response.isSuccessful()) {
					// load anh ve va hien thi
					try {
						// A JSON or IO error is printed and leaves the current image unchanged.
						JSONObject jsonObj = new JSONObject(response.body()
								.string());

						imgAvarTarConYeu.setImageBitmap(Control.decodeBase64(jsonObj
								.getString("img")));
						
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					dialogLoadDuLieu.dismiss();
				} else {
					Toast.makeText(getActivity(), R.string.chua_co_du_lieu,
							Toast.LENGTH_SHORT).show();
				}

				// Needed for the unsuccessful branch, which does not dismiss the dialog itself.
				if (dialogLoadDuLieu.isShowing()) {
					dialogLoadDuLieu.dismiss();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Logged before the detach check, so failures after the user leaves are still
				// recorded.
				Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
				// When attached, failure goes to the hosting MainActivity's onFailAPI, not this
				// fragment's.
				if (getActivity() == null) return;
				((MainActivity) getActivity()).onFailAPI();
			}
		});
	}

	/**
	 * Loads the profile for MainActivity.kidId into the text fields. fullName, nickName and
	 * sclclassName are shown as is. gender goes through Control.checkGioiTinh and dateOfBirth
	 * through Control.timeToDateVN.
	 */
	void getConYeuAPI() {
		dialogLoadDuLieu.show();
		Call<ResponseBody> callAPIproperties = api.getConYeuAPI(
				LoginActivity.token, MainActivity.kidId);
		callAPIproperties.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call,
					Response<ResponseBody> response) {
				// Without this guard, the toast would get a null context once the fragment is
				// detached.
				if (getActivity() == null) return;

				if (response.code() == 401) {
					try {
						Log.v("Error code 400", response.errorBody().string());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// kiem tra xem tai thanh cong hay ko
				if (response.isSuccessful()) {
					try {
						// getString throws on a missing key. Fields set before that key keep their
						// new text, and fields after it keep their old text.
						JSONObject jsonObj = new JSONObject(response.body()
								.string());

						txtTenBe.setText(jsonObj.getString("fullName"));
						txtBietDanh.setText(jsonObj.getString("nickName"));
						txtGioiTinh.setText(Control.checkGioiTinh(jsonObj
								.getString("gender")));
						txtNgaySinh.setText(Control.timeToDateVN(jsonObj
								.getString("dateOfBirth")));
						txtLop.setText(jsonObj.getString("sclclassName"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					dialogLoadDuLieu.dismiss();
				} else {
					Toast.makeText(getActivity(), R.string.chua_co_du_lieu,
							Toast.LENGTH_SHORT).show();
				}

				if (dialogLoadDuLieu.isShowing()) {
					dialogLoadDuLieu.dismiss();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
				if (getActivity() == null) return;
				// Dismisses the shared dialog and shows the no-network toast.
				onFailAPI();
			}
		});
	}

	private void loadProgressDialog() {
		// getActivity must be non-null here, so this is only called while attached, as in
		// onCreateView.
		dialogLoadDuLieu = new ProgressDialog(getActivity());
		dialogLoadDuLieu
				.setMessage("\u0110ang t\u1ea3i d\u1eef li\u1ec7u...");
		// Only taps outside are blocked; the dialog's cancelable flag is left at its default, so
		// Back can still close it.
		dialogLoadDuLieu.setCanceledOnTouchOutside(false);
	}

	/**
	 * Shared failure handler: closes the loading dialog and shows chua_ket_noi_mang.
	 */
	public void onFailAPI() {
		dialogLoadDuLieu.dismiss();
		Toast.makeText(getActivity(), R.string.chua_ket_noi_mang,
				Toast.LENGTH_SHORT).show();
	}
}

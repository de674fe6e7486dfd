/*
 * Shows a list of courses, each row with its fee details and a registration status, and lets the
 * user register for a course. getView binds each row from mFilteredData, the rows now shown, while
 * list keeps every course. ItemFilter rebuilds mFilteredData from list by a status code. Pressing
 * the button on an unregistered row asks for confirmation and then calls postAPI, which sends the
 * registration and, on success, marks the item registered and redraws the rows. The context must
 * be a MainActivity, since postAPI casts it to reach the loading dialog and the failure handler.
 */
package com.peldenex.oneschool.khoahoc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemListKhoaHocAdapter extends BaseAdapter implements Filterable {

  private Context context;
  private int layout;
  /**
   * Full, unfiltered course list; every filter run reads from it and none changes it.
   */
  private List<ItemListKhoaHoc> list;
  /**
   * Rows now shown. It starts as the same list object as list and is replaced by each filter run.
   */
  private List<ItemListKhoaHoc> mFilteredData = null;
  private ItemFilter mFilter = new ItemFilter();
  APIKhoaHoc api;

  public ItemListKhoaHocAdapter(Context context, int layout, List<ItemListKhoaHoc> list,
      APIKhoaHoc api) {
    this.context = context;
    this.layout = layout;
    this.list = list;
    this.mFilteredData = list;
    this.api = api;
  }

  @Override
  public int getCount() {
    return mFilteredData.size();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  /**
   * Caches a row's child views in the row's tag, so a recycled row skips the findViewById lookups.
   */
  private class ViewHolder {
    TextView txtMa, txtTen, txtNoiDung, txtKyTinhPhi, txtThoiHan, txtMucPhi, txtChuaDangKy,
        txtThanhDung, txtNgayDangky;
    Button btnDangKy;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder = null;
    // A null view means no recycled row is available, so a new one is inflated and its holder is
    // built once and stored as the tag.
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(layout, null);
      viewHolder = new ViewHolder();

      viewHolder.txtChuaDangKy = view
          .findViewById(R.id.txtChuaDangKyKhoaHoc);
      viewHolder.txtThanhDung = view.findViewById(R.id.txtThanhDung);
      viewHolder.txtNgayDangky = view.findViewById(R.id.txtNgayDangKy);
      viewHolder.btnDangKy = view.findViewById(R.id.btnDangKyKhoaHoc);

      viewHolder.txtMa = view.findViewById(R.id.txtMaHocPhi);
      viewHolder.txtTen = view.findViewById(R.id.txtTenHocPhi);
      viewHolder.txtNoiDung = view.findViewById(R.id.txtNoiDungHocPhi);
      viewHolder.txtKyTinhPhi = view.findViewById(R.id.txtKyTinhPhiHocPhi);
      viewHolder.txtThoiHan = view.findViewById(R.id.txtThoiHanHocPhi);
      viewHolder.txtMucPhi = view.findViewById(R.id.txtMucPhiHocPhi);
      view.setTag(viewHolder);

    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    // position indexes the filtered list, not the full one.
    final ItemListKhoaHoc itemList = mFilteredData.get(position);

    // Both branches set every view that depends on the status, including visibility, so a recycled
    // row never keeps the look of the course it showed before.
    if (itemList.isChuaDangKy()) {
      viewHolder.txtChuaDangKy.setText("Chưa đăng ký");
      viewHolder.txtChuaDangKy.setTextColor(Color.parseColor("#ffffff"));
      viewHolder.btnDangKy.setText("Đăng ký");
      viewHolder.btnDangKy.setTextColor(Color.parseColor("#ffffff"));
      viewHolder.btnDangKy.setBackgroundColor(Color.parseColor("#FF6666"));
      viewHolder.txtThanhDung.setVisibility(View.INVISIBLE);
      viewHolder.txtNgayDangky.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.txtChuaDangKy.setText("Đã đăng ký");
      viewHolder.txtChuaDangKy.setTextColor(Color.parseColor("#ffffff"));
      viewHolder.btnDangKy.setText("Hủy đăng ký");
      viewHolder.btnDangKy.setTextColor(Color.parseColor("#ffffff"));
      viewHolder.btnDangKy.setBackgroundColor(Color.parseColor("#FF9900"));
      viewHolder.txtThanhDung.setVisibility(View.VISIBLE);
      viewHolder.txtNgayDangky.setVisibility(View.VISIBLE);
      viewHolder.txtNgayDangky.setText(itemList.getNgayDangKy());
    }
    // The listener is replaced on each bind, so it holds the course now shown in this row, not the
    // one a recycled row showed earlier.
    viewHolder.btnDangKy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The status is read when the button is clicked, so after a successful registration the
        // same row shows the contact notice instead of the confirm dialog.
        if (itemList.isChuaDangKy()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setMessage(
              "Bạn có chắc chắn muốn đăng ký hay không? Xin vui lòng xác nhận lại");
          builder.setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Registration starts only after the user confirms; the negative button just closes
              // the dialog.
              postAPI(itemList);

            }
          });
          builder.setNegativeButton("Bỏ qua", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          builder.create().show();
        } else {
          // A registered course can't be cancelled here; this dialog only tells the user to
          // contact the school.
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setMessage(
              "Để hủy đăng ký khóa học đã đăng ký. Xin vui lòng liên hệ với nhà trường. Trân trọng!");
          builder.setPositiveButton("Đóng lại", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          builder.create().show();
        }

      }
    });

    // Each label sits in a font tag, so Html.fromHtml colours only the label. For example, "Mã: "
    // shows in blue and the course code after it keeps the default colour.
    String strMa = "<font color='#00ACEC'>" + "Mã: " + "</font>" + itemList.getMa();
    viewHolder.txtMa.setText(Html.fromHtml(strMa), TextView.BufferType.SPANNABLE);
    String strTen = "<font color='#00ACEC'>" + "Tên: " + "</font>" + itemList.getTen();
    viewHolder.txtTen.setText(Html.fromHtml(strTen), TextView.BufferType.SPANNABLE);
    String strNoiDung =
        "<font color='#00ACEC'>" + "Nội dung: " + "</font>" + itemList.getNoiDung();
    viewHolder.txtNoiDung.setText(Html.fromHtml(strNoiDung), TextView.BufferType.SPANNABLE);
    String strKyTinhPhi =
        "<font color='#00ACEC'>" + "Kỳ tính phí: " + "</font>" + itemList.getKyTinhPhi();
    viewHolder.txtKyTinhPhi.setText(Html.fromHtml(strKyTinhPhi), TextView.BufferType.SPANNABLE);
    String strThoiHan =
        "<font color='#00ACEC'>" + "Thời hạn: " + "</font>" + itemList.getThoiHan();
    viewHolder.txtThoiHan.setText(Html.fromHtml(strThoiHan), TextView.BufferType.SPANNABLE);
    String strMucPhi = "<font color='#00ACEC'>" + "Mức phí: " + "</font>" + itemList.getMucPhi();
    viewHolder.txtMucPhi.setText(Html.fromHtml(strMucPhi), TextView.BufferType.SPANNABLE);

    return view;
  }

  @Override
  public Filter getFilter() {
    return mFilter;
  }

  // Keyword "0" keeps all courses, "1" registered ones, "2" unregistered ones
  private class ItemFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
      FilterResults filterResults = new FilterResults();
      // The codes are digits, so lower-casing doesn't change matching; trimming lets " 1 " match
      // "1".
      final String keyWord = charSequence.toString().toLowerCase().trim();
      // An empty keyword skips filtering and returns the full list.
      if (!TextUtils.isEmpty(keyWord)) {
        List<ItemListKhoaHoc> filterList = new ArrayList<>();
        // Each run starts from the full list, so moving from one status to another never narrows
        // an already filtered set. Any other non-empty keyword, such as "3", matches nothing and
        // yields an empty list.
        for (ItemListKhoaHoc itemList : list) {
          if (keyWord.equals("0")) {
            filterList.add(itemList);
            continue;
          }
          if (keyWord.equals("2")) {
            if (itemList.isChuaDangKy()) {
              filterList.add(itemList);
            }
            continue;
          }
          if (keyWord.equals("1")) {
            if (!itemList.isChuaDangKy()) {
              filterList.add(itemList);
            }
            continue;
          }
        }
        filterResults.values = filterList;
        filterResults.count = filterList.size();
      } else {
        filterResults.values = list;
        filterResults.count = list.size();
      }
      return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // This runs on the UI thread. The shown list is swapped before notifyDataSetChanged, so
      // getCount and getView read the new rows.
      mFilteredData = (ArrayList<ItemListKhoaHoc>) results.values;
      notifyDataSetChanged();
      // An empty result still replaces the list, so the view clears and a no-data toast appears.
      if (results == null || results.count <= 0) {
        Toast.makeText(context, R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Sends MainActivity.kidId and this course's id with the login token. The loading dialog is
   * shown before the async call and closed in onResponse.
   */
  void postAPI(final ItemListKhoaHoc itemList) {
    ((MainActivity) context).dialogLoadDuLieu.show();
    ModelPostApiKhoaHocDichVu postModel = new ModelPostApiKhoaHocDichVu(MainActivity.kidId,
        itemList.getId());
    // enqueue runs the request off the main thread, and Retrofit on Android delivers the callbacks
    // on the main thread, so they can touch views.
    Call<ResponseBody> call = api.postAPI(LoginActivity.token, postModel);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        int statusCode = response.code();
        if (response.code() == 401) {
          try {
            Log.v("Error code 400", response.errorBody().string());
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        Log.d("statusCode", "onResponse statusCode " + statusCode);
        // Any 2xx code counts as success.
        if (response.isSuccessful()) {
          Toast.makeText(context, R.string.dang_ky_thanh_cong, Toast.LENGTH_SHORT).show();
          try {
            // The body is read once as a string and parsed; regDate goes through
            // Control.timeToDateVN before it is stored on the item.
            JSONObject jsonObject = new JSONObject(response.body().string());
            if (jsonObject.getString("regDate") != null) {
              // The literal text "null" is skipped, so no date is stored when the server sends
              // none.
              if (!jsonObject.getString("regDate").equals("null")) {
                String strTime = jsonObject.getString("regDate");
                strTime = Control.timeToDateVN(strTime);
                itemList.setNgayDangKy(strTime);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
          // This runs even when parsing fails, so the row turns registered once the server
          // accepts, possibly with no date. list and mFilteredData share the item, so both see the
          // change. The filter isn't re-run, though, so a row shown under the unregistered filter
          // stays until the next filtering.
          itemList.setChuaDangKy(false);
          notifyDataSetChanged();
          ((MainActivity) context).dialogLoadDuLieu.dismiss();

        } else {
          Toast.makeText(context, R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
        }
        // Closes the loading dialog on the non-success path; on success it was already dismissed
        // above.
        if (((MainActivity) context).dialogLoadDuLieu.isShowing()) {
          ((MainActivity) context).dialogLoadDuLieu.dismiss();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On a network or conversion failure, handling passes to MainActivity.onFailAPI.
        Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
        ((MainActivity) context).onFailAPI();
      }
    });
  }
}

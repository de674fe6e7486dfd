/*
 * Fragment that shows one fixed web page in a WebView, with a progress dialog while it loads.
 * onCreateView inflates the layout, configures the WebSettings, and attaches a chrome client and a
 * web client that share one ProgressDialog. The web client shows the dialog when a page starts,
 * dismisses it when the page finishes, and shows a toast on errors; the chrome client updates the
 * dialog with the load percentage. The URL is loaded only after both clients are attached. A key
 * listener then sends the back key first to the WebView's history and then to the hosting
 * activity.
 */
package com.peldenex.oneschool.thongtindieukhoan;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;

public class FragmentThongTinDieuKhoan extends Fragment{
    View view;
    WebView webNoiDung;
    private ProgressDialog mProgressDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.thong_tin_dieu_khoan, container, false);
        webNoiDung = view.findViewById(R.id.webNoiDungTinTuc);
        // One dialog is created per view and reused across every page load that the callbacks
        // below report.
        mProgressDialog = new ProgressDialog(getActivity());
        //lấy setting của web
        WebSettings settings = webNoiDung.getSettings();
        //không lưu pass và dữ liệu form
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // Together with LOAD_NO_CACHE below, this makes each load fetch the page instead of using
        // cached copies.
        settings.setAppCacheEnabled(false);

        settings.setJavaScriptEnabled(true);
        //Bật zoom
        settings.setSupportZoom(true);
        //cho phép truy cập file
        settings.setAllowFileAccess(true);

        // With a wide viewport and overview mode, the page is laid out at its own viewport width
        // and zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webNoiDung.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress){
                // progress runs from 0 to 100. This only changes the message; the dialog is shown
                // from onPageStarted.
                mProgressDialog.setMessage("Loading… "+ progress + "%");
            }
        });
        webNoiDung.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The toast shows the WebView's error description followed by a period. The dialog
                // is left to onPageFinished.
                Toast.makeText(getActivity(), description+".", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cancelable lets the user close the dialog with back while a slow page is still
                // loading.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setMessage("Loading…");
                mProgressDialog.show();
            }
        });
        // Loading after setWebViewClient makes the first page's start, finish and error callbacks
        // go to the clients above.
        webNoiDung.loadUrl("https://info.company.example/dieu-khoan-su-dung/");
        webNoiDung.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Non-down events such as key-up are consumed, so each back press acts once, on
                // its down event.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Pages visited inside the WebView are stepped back through first. Only when
                    // there is no history does the press go to the activity.
                    if (webNoiDung.canGoBack()) {
                        webNoiDung.goBack();
                    }else{
                        // The cast requires this fragment to be hosted by MainActivity.
                        MainActivity mainActivity = (MainActivity)getActivity();
                        mainActivity.onBackPressed();
                    }
                    return true;
                }
                // Other keys are not consumed, so they keep their default handling.
                return false;
            }
        });
        return view;
    }
}

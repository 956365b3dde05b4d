/*
 * Posts the username and password to the site's GET_login endpoint and reads
 * {"result":{"status",…}} from the reply. On success it can save the whole result and the
 * credentials to Pref, broadcast "Login-Changed", and then report 1 to the callback. Each failure
 * path (a false status, an unreadable reply or a network error) can only show a toast, chosen by
 * showError.
 */
package com.mivanix.FeaturesZone.UserAccount.Helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.aftab8.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import im.delight.android.webview.AdvancedWebView;

// Logs in with username and password (base/?GET_login) and keeps the login in Pref.
public class LoginManager {

    /**
     * The success path passes 1, and no other value is passed.
     */
    public interface LoginCallBack {
        void onDone(int result);
    }

    private final Context context;
    private final LoginCallBack callBack;

    public LoginManager(Context context, LoginCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    // showError: toast the server message or the failure; save: store the login in Pref;
    // notify: send "Login-Changed". callBack.onDone runs only when the login succeeded.
    public void loginWithUserPass(final String user, final String pass, AdvancedWebView webView,
                                  final boolean showError, final boolean save, final boolean notify) {
        // Both credentials travel as one JSON object, sent as the value of a single pair with an
        // empty name.
        JSONObject json = new JSONObject();
        try {
            json.put(LinkMaker.Get_Login_User_name, user);
            json.put(LinkMaker.Get_Login_Password, pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("", json.toString()));
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String data) {
                try {
                    // The saved pref_infologin2 is this "result" object, which
                    // ObjCustomer.GetCustomer later reads for its customer and meta sections.
                    JSONObject result = new JSONObject(data).getJSONObject("result");
                    // On a false status the callback is not called, and the server's "msg" is
                    // shown only when showError is set.
                    if (!result.getBoolean("status")) {
                        toast(result.optString("msg"), showError);
                        return;
                    }
                    if (save) {
                        Pref pref = new Pref(context);
                        // Marks a username/password login, so the Google-login flag is cleared and
                        // the credentials are kept for later use.
                        pref.SetValue("pref_islogin2", true);
                        pref.SetValue("pref_infologin2", result.toString());
                        pref.SetValue("pref_userlogin", user);
                        pref.SetValue("pref_passlogin", pass);
                        pref.SetValue("pref_is_logingoogle", false);
                    }
                    // Broadcast after saving, so receivers that read Pref see the new login.
                    if (notify)
                        context.sendBroadcast(new Intent("Login-Changed"));
                    callBack.onDone(1);
                } catch (JSONException e) {
                    toast(context.getString(R.string.error_on_server), showError);
                }
            }

            @Override
            public void onError(Exception ex) {
                // Any transport failure is shown as no internet, whatever its actual cause.
                toast(context.getString(R.string.no_internet), showError);
            }
        });
        fetchData.excute(LinkMaker.GetUrlBase(context) + "/?GET_login", params);
    }

    private void toast(String msg, boolean show) {
        // Centralizes the showError choice so every failure path respects it.
        if (show)
            ToastAlert.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

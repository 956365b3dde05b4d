/*
 * Wraps two server calls for the user's marketer code, each reporting through the ondo listener.
 * getMyCode stores the returned score and inviter JSON in Pref under pref_info_inviter. makeMyCode
 * asks the server to create a code and stores nothing, so the saved data changes only through a
 * later getMyCode. ObjInviter and ObjMyScore turn the settings JSON and the saved
 * pref_info_inviter text into plain fields with defaults.
 */
package com.mivanix.FeaturesZone.UserAccount.Helper;

import android.content.Context;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONObject;

// The user's marketer (invite) code and score (mr2app/get_icode, make_icode).
public class AgentCode {

    /**
     * Exactly one of sucs or fail is called per request, with fail receiving either the network
     * error or the parse or server failure.
     */
    public interface ondo {
        void sucs();

        void fail(Exception ex);
    }

    /**
     * Used to build the request and to write Pref.
     */
    private final Context context;
    private final ondo listener;

    public AgentCode(Context context, ondo listener) {
        this.context = context;
        this.listener = listener;
    }

    // {"score","myinviter"} → pref_info_inviter
    public void getMyCode(String uid) {
        // A new FetchData per call, so overlapping calls each keep their own callback.
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    // Only checks that the reply parses as a JSON object; a non-JSON reply reaches
                    // fail and leaves the stored value as it was.
                    new JSONObject(result);
                    // The raw reply text is stored as-is and is later read by
                    // ObjMyScore.GetMyscore.
                    new Pref(context).SetValue("pref_info_inviter", result);
                    listener.sucs();
                } catch (Exception e) {
                    listener.fail(e);
                }
            }

            @Override
            public void onError(Exception ex) {
                listener.fail(ex);
            }
        });
        fetchData.excute(LinkMaker.Get_Icode(context), LinkMaker.ValuePair_Get_Icode(uid));
    }

    public void makeMyCode(String uid) {
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    // Expects a reply of the form {"result":{"status":…,"msg":…}}; a missing
                    // "result" or "status" throws and reaches fail.
                    JSONObject json = new JSONObject(result).getJSONObject("result");
                    // A false status becomes a failure whose exception message is the server's
                    // "msg", or "" when "msg" is absent.
                    if (json.getBoolean("status"))
                        listener.sucs();
                    else
                        listener.fail(new Exception(json.optString("msg")));
                } catch (Exception e) {
                    listener.fail(e);
                }
            }

            @Override
            public void onError(Exception ex) {
                listener.fail(ex);
            }
        });
        fetchData.excute(LinkMaker.GetMake_Icode(context), LinkMaker.ValuePair_Make_Icode(uid));
    }

    // "inviter" section of the app settings
    public static class ObjInviter {
        /**
         * Both flags are false when the section or key is missing.
         */
        public boolean display_score_in_menu, display_marketer_code;
        public String score_user_title = "", marketer_title = "";

        /**
         * If the settings are invalid or have no "inviter" object, the object keeps its defaults:
         * false flags and empty titles.
         */
        public static ObjInviter GetInviter(String jsonSetting) {
            ObjInviter o = new ObjInviter();
            try {
                JSONObject json = new JSONObject(jsonSetting).getJSONObject("inviter");
                o.display_score_in_menu = json.optBoolean("display_score_in_menu");
                o.display_marketer_code = json.optBoolean("display_marketer_code");
                o.score_user_title = json.optString("score_user_title");
                o.marketer_title = json.optString("marketer_title");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return o;
        }
    }

    // pref_info_inviter
    public static class ObjMyScore {
        public String score = "0", myinviter = "";

        /**
         * Whether the text is invalid or simply lacks the key, score falls back to "0"; for
         * example, {"myinviter":"X"} gives score "0" and myinviter "X".
         */
        public static ObjMyScore GetMyscore(String json) {
            ObjMyScore o = new ObjMyScore();
            try {
                JSONObject j = new JSONObject(json);
                o.score = j.optString("score", "0");
                o.myinviter = j.optString("myinviter");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}

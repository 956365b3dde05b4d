/*
 * Lists the downloadable files from the logged-in customer's orders in a WebView and downloads or
 * opens a file when its link is tapped. prepareOrders fetches the orders, prepareList flattens
 * each order's downloadable items into lstDownload and collects the distinct product ids,
 * FetchProduct loads those products, and fillWebview builds HTML with each product's download
 * links grouped under it. MyWebViewClient intercepts every link tap and passes it to findFilePath.
 * That opens the file if it already exists in the app's subfolder of the public Downloads
 * directory, or else queues a DownloadManager request. ofdToDownload carries the pending item
 * across the permission request and the completion broadcast, whose receiver opens the file and
 * rebuilds the page.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.aftab8.R;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_PurchasedFiles extends AppCompatActivity {

    WebView webview;
    Context context;
    Pref pref;
    App_Setting setting;
    Typeface fontApp;
    Typeface Iconfont;

    ProgressView pView;

    TextView noFile;

    /**
     * Filled by prepareList and read by fillWebview and findFilePath; each entry ties one file to
     * a product id.
     */
    List<OrderFileDownload> lstDownload=new ArrayList<>();
    /**
     * Set only by the FetchProduct callback; fillWebview outputs one group per product in this
     * list's order.
     */
    List<ObjProduct> lstProducts=new ArrayList<>();
    List<ObjOrder_2Remove> lstorder=new ArrayList<>();
    MyDirection dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir=new MyDirection(getBaseContext());
        context=dir.Init();
        pref = new Pref(getBaseContext());
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                    Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_purcahsed_files);
        MyDirection dir = new MyDirection(getBaseContext());
        window.getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        fontApp=Pref.GetFontApp(getBaseContext());
        Iconfont=Pref.GetFontAwesome(this);
        findView();
        setListener();
        // pView starts spinning inside prepareOrders and stops in onPageFinished, in the
        // empty-list branch or in an error callback.
        prepareOrders();
    }


    private void findView(){
        webview=findViewById(R.id.act_purchased_files_webview);
        pView=findViewById(R.id.act_purchased_files_pview);
        noFile = findViewById(R.id.act_purchased_files_no_file );
        noFile.setTypeface(Pref.GetFontApp(context));
    }

    private void prepareList(){
        // Items from every order are appended into one list; if any item in an order fails to
        // parse, all of that order's items are dropped and the loop moves on to the next order.
        for (ObjOrder_2Remove order : lstorder) {
            try {
                lstDownload.addAll(OrderFileDownload.parse(order.Get_Downloadable_Items()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With nothing to show, the product request is skipped entirely and the empty message
        // replaces the WebView.
        if(lstDownload.size()==0){
            noFile.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            pView.stop();
            return;
        }

        // Builds the distinct product ids in first-seen order, e.g. items for products 7, 7 and 9
        // give [7, 9], so each product is requested once.
        List<Integer> pids=new ArrayList<>();
        for (OrderFileDownload ofd : lstDownload) {
            if(!pids.contains(ofd.product_id)){
                pids.add(ofd.product_id);
            }
        }

        FetchProduct prod=new FetchProduct(context);
        ProductFilter pf=new ProductFilter();
        pf.set_pids(pids);
        prod.setProductFilter(pf);
        prod.setCallback(new FetchProduct.FetchProductCallback() {
            @Override
            public void onError(Exception ex) {
                pView.stop();
                ToastAlert.makeText(context,context.getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(List<ObjProduct> lst) {
                lstProducts=lst;
                fillWebview();
            }
        });
        prod.fetch(0);
    }

    /**
     * Rebuilds the whole page from lstProducts and lstDownload; it is also called after a download
     * completes so the labels reflect the files now on disk.
     */
    private void fillWebview(){
        webview.setWebViewClient(new MyWebViewClient());

        String color=new Pref(context).GetValue("COLOR_GENERAL_ACTIONBAR_BG","f5363e");
        String html="";
        // Download items whose product id is missing from lstProducts never appear on the page;
        // each product group ends with a horizontal rule.
        for (ObjProduct product : lstProducts) {
            html=addProductRow(html,product);
            for (OrderFileDownload ofd : lstDownload) {
                if(ofd.product_id==product.getProductId()){
                    html=addDownloadRow(html,ofd,color);
                }
            }
            html+="<HR>";
        }

        html = HTMLBuilder.SetFontHtml(Pref.GetNameFontApp(context), html, "16");

        // The page is loaded as in-memory HTML with an empty base URL, so link taps reach
        // shouldOverrideUrlLoading with the item's download_url.
        webview.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    /**
     * Sends the same order request as the order history screen, but on success hands off to
     * prepareList instead of showing a list.
     */
    void prepareOrders(){
        pView.start();
        ObjCustomer customer = null;
        customer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {

            @Override
            public void onError(Exception e) {
                pView.stop();
                ToastAlert.makeText(context,context.getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDone(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject_out = jsonObject.getJSONObject("out");
                    // An "error" value of 1 is success, -2 is a rejected customer id, and anything
                    // else is a server error; JSON failures show the no-internet message.
                    if(jsonObject_out.getInt("error")==1){
                        lstorder=Parse.getOrder(jsonObject_out.getJSONArray("orders"));
                        prepareList();
                    }
                    else if(jsonObject_out.getInt("error")==-2){
                        ToastAlert.makeText(context,context.getResources().getString(R.string.customer_id_invalid),Toast.LENGTH_SHORT).show();
                    }
                    else{
                        ToastAlert.makeText(context,context.getResources().getString(R.string.error_on_server),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ToastAlert.makeText(context,context.getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }
        });

        ArrayList<NameValuePair> data_Order=LinkMaker.ValuePair_GetOrder(String.valueOf(customer.GetId()), "");
        fetchData.excute(LinkMaker.Link_GET_order(getBaseContext()), data_Order);
    }

    /**
     * Fills the link template: #URL# and #TITLE# are HTML-encoded, and "##COLOR#" becomes '#' plus
     * the stored hex, e.g. "f5363e" gives "color:#f5363e".
     */
    private String addDownloadRow(String html, OrderFileDownload ofd, String color){
        String row="<a style=\"margin-right:10px;color:##COLOR#;text-decoration: none;border-right-style: solid;border-right-width:6px;\"href=\"#URL#\">&nbsp;&nbsp;&nbsp;#TITLE#&nbsp;&nbsp;&nbsp;[دانلود]</a><BR><BR>";
        row=row.replace("#URL#",TextUtils.htmlEncode(ofd.download_url)).replace("#TITLE#",TextUtils.htmlEncode(ofd.download_name)).replace("#COLOR#",color);
        // Checks the expected file path on disk, and swaps the bracketed label for its downloaded
        // wording when the file exists.
        if(ofd.downloaded(context)){
            row=row.replace("دانلود","دانلود شده");
        }
        return html+row;
    }

    /**
     * Uses the template with an inline 50px image when the product has an index image, widening
     * the category margin to 60px so it sits beside the picture.
     */
    private String addProductRow(String html,ObjProduct product){
        String row="<H3 style=\"margin-right:10px;\"> &nbsp;&nbsp;&nbsp;#TITLE#</H3><p style=\"margin-right:10px;color:#474747;\">&nbsp;&nbsp;&nbsp;#CAT#</p>";
        if(!product.getIndexImg().equals("")){
            row="<H3 style=\"margin-right:10px;\"> <img src=\"#PIC#\" style=\"width:50px;height:50px;display:inline-block;vertical-align:middle;border-radius: 20%;\"/>&nbsp;&nbsp;&nbsp;#TITLE#</H3><p style=\"margin-right:60px;color:#474747;\">&nbsp;&nbsp;&nbsp;#CAT#</p>";
        }
        // Categories arrive as a JSON-style array string; stripping quotes and brackets turns
        // ["Books","Audio"] into Books,Audio.
        row=row.replace("#TITLE#",TextUtils.htmlEncode(product.getTitle())).replace("#CAT#",TextUtils.htmlEncode(product.getCategories().replace("\"","").replace("[","").replace("]","")))
                .replace("#PIC#",TextUtils.htmlEncode(product.getIndexImg()));

        return html+row;
    }



    private void setListener(){

    }

    /**
     * Matches the tapped URL against each download_url, and the loop has no break, so with
     * duplicates the last match wins.
     */
    private void findFilePath(String path){
        OrderFileDownload ofdToDownload=new OrderFileDownload();
        for (OrderFileDownload ofd : lstDownload) {
            if(path.equals(ofd.download_url)){
                ofdToDownload=ofd;
            }
        }
        String fileName=ofdToDownload.getFileNameFromURL();
        if(ofdToDownload.downloaded(context)){
            openFile(fileName);
        }else{
            downloadFile(ofdToDownload);
        }
    }

    /**
     * Holds the item being downloaded so onRequestPermissionsResult can retry it and the
     * onComplete receiver knows which file to open.
     */
    OrderFileDownload ofdToDownload;

    private void downloadFile(OrderFileDownload ofd){
        ofdToDownload=ofd;
        // From API 23 the storage permission must be granted at run time; if it is missing, this
        // call requests it with code 100 and returns, and the download restarts from
        // onRequestPermissionsResult once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
                return;
            }}

        mgr=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        // Both receivers are registered here rather than in onCreate, so they exist only after a
        // download has started.
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(onNotificationClick,
                new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        Uri uri=Uri.parse(ofd.download_url);
        DownloadManager.Request request=new DownloadManager.Request(uri);
        // Downloads may use mobile data or Wi-Fi but not a roaming connection.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle(ofd.download_name);
        request.setDescription(ofd.product_name);
        // Saves to Downloads/DownloadedFiles/<last segment of absolate_url>, the same path that
        // downloaded() and openFile rebuild, so all three must stay in step.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getAppDownloadDir(context) + "/" + ofd.getFileNameFromURL());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        lastDownload=mgr.enqueue(request);
    }

    DownloadManager mgr=null;

    private long lastDownload=-1L;

    /**
     * Reacts to the download-complete broadcast by checking whether the pending file now exists,
     * opening it if so, and then redrawing the list either way.
     */
    BroadcastReceiver onComplete=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            if(ofdToDownload.downloaded(context)){
                ToastAlert.makeText(context, context.getResources().getString(R.string.file_downloaded),Toast.LENGTH_SHORT).show();
                openFile(ofdToDownload.getFileNameFromURL());
            }
            fillWebview();
        }
    };
    BroadcastReceiver onNotificationClick=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {

        }
    };

    /**
     * Rebuilds the download path and wraps it in a FileProvider content URI, so the viewer app
     * gets a temporary read grant instead of a raw file path.
     */
    public void openFile(String fileName){
        try{
        String sdDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdDir + "/" + Environment.DIRECTORY_DOWNLOADS + "/"+getAppDownloadDir(context)+"/" + fileName);
        Uri fileUri = FileProvider.getUriForFile(Act_PurchasedFiles.this, "test.apppash.ukcmuxkss.provider", file);
        // The MIME type comes from the content resolver, so the system picks a viewer that matches
        // the file type.
        String type=getContentResolver().getType(fileUri);
        Intent pdfOpenintent = new Intent();
        pdfOpenintent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is added because the intent is started through the stored context rather than
        // this activity.
        pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pdfOpenintent.setDataAndType(fileUri,type);
        pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(pdfOpenintent);
    }catch (Exception ex){
            ToastAlert.makeText(context,context.getResources().getString(R.string.issue_happened),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only the first result is checked, and the request code is not; a grant retries the item
     * saved in ofdToDownload.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFile(ofdToDownload);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers are registered only once a download starts, so unregistering can throw
        // IllegalArgumentException, which is ignored here.
        try {
            unregisterReceiver(onComplete);
            unregisterReceiver(onNotificationClick);
        }catch (Exception ex){}
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            findFilePath(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops the progress view started by prepareOrders once the generated page has
            // rendered.
            pView.stop();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


    }

    /**
     * Returns the fixed subfolder name under the public Downloads directory; the context argument
     * is not used.
     */
    static private String getAppDownloadDir(Context context){
        return "DownloadedFiles";
    }



    // Downloadable item of an order as sent by the server; "file" holds the real file URL.
    private static class OrderFileDownload{
        public String download_name;
        public String download_url;
        /**
         * The server's real file location, read from "file"."file"; the local file name is derived
         * from it rather than from download_url.
         */
        public String absolate_url;
        public int product_id;
        public String product_name;

        /**
         * Takes the last path segment, e.g. ".../uploads/book.pdf" gives "book.pdf"; split drops
         * trailing empty parts, so "a/b/" gives "b".
         */
        public String getFileNameFromURL(){
            String ar[]=absolate_url.split("/");
            return ar[ar.length-1];
        }

        /**
         * Parses each element in order and throws on the first malformed one, so callers get
         * either every item or none.
         */
        public static List<OrderFileDownload> parse(JSONArray jarr) throws JSONException {
            List<OrderFileDownload> lst=new ArrayList<>();
            for (int i=0;i<jarr.length();i++){
                lst.add(parse(jarr.getJSONObject(i)));
            }
            return lst;
        }

        /**
         * Only checks that a file exists at the expected path, not whether it is complete.
         */
        public boolean downloaded(Context context){
            String sdDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(sdDir + "/" + Environment.DIRECTORY_DOWNLOADS + "/"+getAppDownloadDir(context)+"/" + getFileNameFromURL());
            return file.exists();
        }

        /**
         * All five keys, including the nested "file" object, are required; any missing key throws
         * JSONException.
         */
        public static OrderFileDownload parse(JSONObject jObject) throws JSONException {
            OrderFileDownload ofd=new OrderFileDownload();
            ofd.download_name=jObject.getString("download_name");
            ofd.download_url=jObject.getString("download_url");
            ofd.product_id=jObject.getInt("product_id");
            ofd.product_name=jObject.getString("product_name");
            ofd.absolate_url=jObject.getJSONObject("file").getString("file");
            return ofd;
        }
    }
}

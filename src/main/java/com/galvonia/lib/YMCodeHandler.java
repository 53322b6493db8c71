/*
 * Installs a new main game script. CodeTask downloads it on a background thread, stores it under
 * "js/", points manifest.json at it and writes the build number into js/custom.js. Each step needs
 * the one before it, so the first failure returns its code: "-1" for download or save, "-2" when
 * the manifest has no main-script line or cannot be saved, and "-3" the same for custom.js.
 * onPostExecute sends a negative code to JavaScript as "code_reply", or asks it to "reload_egret"
 * after full success.
 */
package com.galvonia.lib;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YMCodeHandler {
    private static final String TAG = "Egret_code";

    private static final String FILE_MANIFEST = "manifest.json";
    private static final String FILE_CODE_DIR = "js/";
    private static final String FILE_CUSTOM = "custom.js";

    private YMActivity mAct;
    private EgretHelper mEgretHelper;

    public YMCodeHandler(YMActivity mAct) {
        this.mAct = mAct;
        this.mEgretHelper = mAct.getEgretHelper();
    }

    public void execute(String url, int buildNo) {
        new CodeTask(url, buildNo).execute(url);
    }


    class CodeTask extends AsyncTask<String, String, String> {
        String mUrl;
        int mBuildNo;

        CodeTask(String url, int buildNo) {
            mUrl = url;
            mBuildNo = buildNo;
        }

        @Override
        protected String doInBackground(String... urls) {
            String fileName = mEgretHelper.getFileName(mUrl);

            YMDownloader downloader = new YMDownloader(mUrl);
            byte[] data = downloader.download();
            if (data == null) {
                return "-1";
            }

            // filePath is relative, "js/" plus the downloaded name, and this same string is
            // written into the manifest.
            String filePath = FILE_CODE_DIR + fileName;
            try {
                mEgretHelper.saveToSdcard(filePath, data);
            } catch (IOException e) {
                e.printStackTrace();
                return "-1";
            }

            // Point the manifest at the new main script
            if (!replaceInFile(FILE_MANIFEST, "js/main(.*?)\\.js", filePath)) {
                return "-2";
            }

            // Runs only after the manifest was rewritten, so a -3 leaves the manifest already
            // pointing at the new script. Example: buildNo 42 turns "custom.buildNo = 7;" into
            // "custom.buildNo = 42;".
            if (!replaceInFile(FILE_CODE_DIR + FILE_CUSTOM, "custom\\.buildNo = (.*?);", "custom.buildNo = " + mBuildNo + ";")) {
                return "-3";
            }

            return "0";
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            Log.i(TAG, "code task onPostExecute " + ret);

            // doInBackground only returns numeric strings, so parseInt always gets a number; only
            // 0 counts as success.
            if (Integer.parseInt(ret) < 0) {
                mAct.nativeAndroid.callExternalInterface("code_reply", ret);
                return;
            }

            mAct.nativeAndroid.callExternalInterface("reload_egret", "");
        }
    }

    /**
     * Replaces the first match of the pattern in every line of the file and saves it.
     * Returns false if nothing matched or saving failed.
     */
    private boolean replaceInFile(String fileName, String replacePatten, String replaceTo) {

        String content = mEgretHelper.readFileOrAsset(fileName);
        // Lines are split on "\n" and rejoined with "\n" after each one, so the saved file always
        // ends in a newline.
        String[] lines = content.split("\n");

        boolean nameSwitch = false;
        Pattern p = Pattern.compile(replacePatten);

        LinkedList<String> lls = new LinkedList<String>();
        for (String line : lines) {
            Matcher m = p.matcher(line);
            // find takes the first match in the line; a lazy group such as "js/main(.*?)\\.js"
            // stops at the first ".js" after "js/main".
            if (!m.find()) {
                lls.addLast(line);
                continue;
            }

            nameSwitch = true;
            // String.replace swaps every literal occurrence of the matched text in this line, not
            // just the first, and takes replaceTo literally, so regex symbols in it need no
            // escaping.
            line = line.replace(m.group(0), replaceTo);
            lls.addLast(line);
        }

        if (!nameSwitch) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        for (String line : lls) {
            sb.append(line);
            sb.append("\n");
        }

        try {
            // Written through saveToSdcard under the same relative name, whichever source
            // readFileOrAsset read from.
            mEgretHelper.saveToSdcard(fileName, sb.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


}

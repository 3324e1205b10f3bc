/*
 * Serialises the three record lists into one JSON object whose keys "note", "diary" and "sales"
 * each hold an array with one object per record, then writes that object's text to a .json file in
 * a backup folder on external storage. Callers build the object with getJSONObject first and hand
 * it to writeJsonAndSave, which returns the written file's path or null.
 */
package com.ValneLia.BusinessDiary.AppBackup;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonGenerator {

    /**
     * An empty list still produces its key with an empty array, while a null list makes the
     * for-each loop in the helper throw NullPointerException.
     */
    public static JSONObject getJSONObject(List<Notes> noteList, List<Diary> diaryList, List<SaleNote> saleNoteList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("note", getNoteJSON(noteList));
        jsonObject.put("diary", getDiaryJSON(diaryList));
        jsonObject.put("sales", getSalesNoteJSON(saleNoteList));
        return jsonObject;
    }

    public static JSONArray getNoteJSON(List<Notes> noteList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Notes notes : noteList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", notes.getId());
            // JSONObject.put with a null value removes the key instead of storing JSON null, so a
            // null title or description leaves that key out of the record.
            jsonObject.put("title", notes.getTitle());
            jsonObject.put("description", notes.getDescription());
            jsonObject.put("colorNote", notes.getColorNote());
            jsonObject.put("font", notes.getFont());
            jsonObject.put("textsize", notes.getTextsize());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray getDiaryJSON(List<Diary> diaryList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Diary diary : diaryList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", diary.getId());
            jsonObject.put("title", diary.getTitle());
            jsonObject.put("description", diary.getDescription());
            jsonObject.put("dateFrom", diary.getDateFrom());
            jsonObject.put("timeFrom", diary.getTimeFrom());
            jsonObject.put("dateTo", diary.getDateTo());
            jsonObject.put("timeTo", diary.getTimeTo());
            jsonObject.put("location", diary.getLocation());
            jsonObject.put("date", diary.getDate());
            // Booleans are written as JSON true/false even though the table stores them as INTEGER
            // 0/1.
            jsonObject.put("alarmOn", diary.isAlarmOn());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray getSalesNoteJSON(List<SaleNote> saleNoteList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (SaleNote saleNote : saleNoteList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", saleNote.getId());
            jsonObject.put("customerName", saleNote.getCustomerName());
            jsonObject.put("saleDetails", saleNote.getSaleDetails());
            jsonObject.put("billNumber", saleNote.getBillNumber());
            jsonObject.put("amount", saleNote.getAmount());
            jsonObject.put("remark", saleNote.getRemark());
            // Restore fails on a missing key and reads JSONObject.NULL back as "null", so a null
            // currency (sales saved before version 2) is written as "".
            jsonObject.put("currency", saleNote.getCurrency() == null ? "" : saleNote.getCurrency());
            jsonObject.put("specifiedcurrency", saleNote.getSpecifiedCurrency() == null ? "" : saleNote.getSpecifiedCurrency());
            // These two keys differ from their column names, currencycheckbox and
            // specifiedcurrency_boolean, so a reader of the file must use the JSON names.
            jsonObject.put("currencyon", saleNote.isCurrencyon());
            jsonObject.put("specifiedcurrencyon", saleNote.isSpecifiedCurrencyon());
            jsonObject.put("date", saleNote.getDate());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * On Android R and later the folder sits under the app's own documents directory, and
     * otherwise under the root of shared external storage; any exception while creating or writing
     * the file yields null instead of a path.
     */
    public static String writeJsonAndSave(JSONObject mJsonResponse, String fileName, Context context) {

        String text = null;
        File file = null;
        BufferedWriter bufferedWriter = null;
        String filepath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            filepath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() +
                    "/.Business Diary/Backup/";
        } else {
            filepath = Environment.getExternalStorageDirectory() +
                    "/.Business Diary/Backup/";
        }

        // The result of mkdirs is not checked. If the folder cannot be made, creating the file
        // below throws and the method returns null.
        File dir = new File(filepath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        try {

            file = new File(filepath + fileName + ".json");

            // delete only removes an empty directory; if it fails, createNewFile and the writer
            // below throw and the method returns null.
            if (file.isDirectory()) file.delete();
            if (!file.exists()) file.createNewFile();

            // FileWriter truncates an existing file, so a backup with the same name is replaced
            // rather than appended to.
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(mJsonResponse.toString());
            bufferedWriter.close();
            return file.getPath();
        } catch (Exception e) {
            return text;
        } finally {
            try {
                // Closing an already closed BufferedWriter has no effect; this close matters on
                // the exception path, where the writer may still be open.
                if (bufferedWriter != null) bufferedWriter.close();
            } catch (IOException ignored) {
            }
        }

    }
}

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

/**
 * Serialises the notes, diary and sales tables into one JSON document and writes it under a hidden
 * Backup folder.
 */
public class JsonGenerator {

    /**
     * The top-level keys "note", "diary" and "sales" each hold an array, so renaming a key changes
     * the file format. An empty list gives an empty array, not a missing key.
     */
    public static JSONObject getJSONObject(List<Notes> noteList, List<Diary> notepadList, List<SaleNote> todoList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("note", getNoteJSON(noteList));
        jsonObject.put("diary", getDiaryJSON(notepadList));
        jsonObject.put("sales", getSalesNoteJSON(todoList));
        return jsonObject;
    }

    public static JSONArray getNoteJSON(List<Notes> noteList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Writes one object per row, in list order. A getter that returns null leaves its key out
        // of that object.
        for (Notes notes : noteList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", notes.getId());
            jsonObject.put("title", notes.getTitle());
            jsonObject.put("description", notes.getDescription());
            jsonObject.put("colorNote", notes.getColorNote());
            jsonObject.put("font", notes.getFont());
            jsonObject.put("textsize", notes.getTextsize());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray getDiaryJSON(List<Diary> notepadList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Diary notepadModel : notepadList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", notepadModel.getId());
            jsonObject.put("title", notepadModel.getTitle());
            jsonObject.put("description", notepadModel.getDescription());
            jsonObject.put("dateFrom", notepadModel.getDateFrom());
            jsonObject.put("timeFrom", notepadModel.getTimeFrom());
            jsonObject.put("dateTo", notepadModel.getDateTo());
            jsonObject.put("timeTo", notepadModel.getTimeTo());
            jsonObject.put("location", notepadModel.getLocation());
            jsonObject.put("date", notepadModel.getDate());
            jsonObject.put("alarmOn", notepadModel.isAlarmOn());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray getSalesNoteJSON(List<SaleNote> todoList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (SaleNote todoModel : todoList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", todoModel.getId());
            jsonObject.put("customerName", todoModel.getCustomerName());
            jsonObject.put("saleDetails", todoModel.getSaleDetails());
            jsonObject.put("billNumber", todoModel.getBillNumber());
            jsonObject.put("amount", todoModel.getAmount());
            jsonObject.put("remark", todoModel.getRemark());
            // Restore fails on a missing key and reads JSONObject.NULL back as "null", so a null
            // currency (sales saved before version 2) is written as "".
            jsonObject.put("currency", todoModel.getCurrency() == null ? "" : todoModel.getCurrency());
            jsonObject.put("specifiedcurrency", todoModel.getSpecifiedCurrency() == null ? "" : todoModel.getSpecifiedCurrency());
            jsonObject.put("currencyon", todoModel.isCurrencyon());
            jsonObject.put("specifiedcurrencyon", todoModel.isSpecifiedCurrencyon());
            jsonObject.put("date", todoModel.getDate());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static String writeJsonAndSave(JSONObject mJsonResponse, String fileName, Context context) {

        String text = null;
        File file = null;
        BufferedWriter bufferedWriter = null;
        String filepath;

        // From Android 11 (R) the file goes to the app's own documents directory. Older releases
        // use the root of shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            filepath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() +
                    "/.Business Diary/Backup/";
        } else {
            filepath = Environment.getExternalStorageDirectory() +
                    "/.Business Diary/Backup/";
        }

        // The result of mkdirs is not checked. If the folder cannot be made, the writer below
        // throws and the method returns null.
        File dir = new File(filepath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        try {

            file = new File(filepath + fileName + ".json");

            // Deleting succeeds only for an empty directory with the same name.
            if (file.isDirectory()) file.delete();
            if (!file.exists()) file.createNewFile();

            // FileWriter truncates an existing file, so a backup with the same name is
            // overwritten.
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(mJsonResponse.toString());
            bufferedWriter.close();
            // Returns the written path on success and null on any exception.
            return file.getPath();
        } catch (Exception e) {
            return text;
        } finally {
            try {
                if (bufferedWriter != null) bufferedWriter.close();
            } catch (IOException ignored) {
            }
        }

    }
}

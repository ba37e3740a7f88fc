/*
 * Copies a bundled SQLite database from the app's assets to the path returned by getDbDataPath,
 * then answers lookups from it: banks, provinces, cities of a province, WeChat or Alipay merchant
 * categories narrowed by class_f then class_s, and a china_city table narrowed by LEVEL and
 * PRE_CODE. getInstance must run before any query, because it sets the static path that every
 * query method opens. Each query method opens the database, copies every cursor row into a new
 * list, closes the cursor and the database, and returns the list. When no row matches, the list is
 * empty.
 */
package com.gallavo.horse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.beans.Bank;
import com.gallavo.horse.beans.ChinaCity;
import com.gallavo.horse.beans.City;
import com.gallavo.horse.beans.MerchantClass;
import com.gallavo.horse.beans.Province;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 读取assets中的db
 */
public class GallavoDB {

    /**
     * Context used to open the database. It comes from the first getInstance call, because later
     * calls return the existing instance without storing their context.
     */
    private Context mContext;

    private static GallavoDB instance;
    /**
     * Reassigned by every query and closed before that query returns, so between calls it only
     * refers to a closed handle.
     */
    private SQLiteDatabase db;
    /**
     * Static and recomputed on every getInstance call; all query methods open the file at this
     * path.
     */
    private static String path;

    /**
     * Table names. The two merchant tables are chosen by MerchantType; the others are fixed per
     * method.
     */
    private static final String ALI_MERCHANT = "ali_merchant";
    private static final String WECHAT_MERCHANT = "wechat_merchant";
    private static final String BANK_TABLE_NAME = "bank";
    private static final String PROVINCE_TABLE_NAME = "provinces";
    private static final String CITY_TABLE_NAME = "citys";
    private static final String CHINA_CITY = "china_city";

    public GallavoDB(Context context) {
        this.mContext = context;
    }

    /**
     * 获得LinkeaDB实例
     */
    public static GallavoDB getInstance(Context context) {
        // The copy target is checked again on every call, so a file deleted while the app runs is
        // restored from assets by the next getInstance.
        path = GallavoHorseApp.getInstance().getDbDataPath();
        // 将本地assets中的db拷贝到data/data目录下
        File dbFile = new File(path);
        // The copy runs only when no file exists. A file already present is used as it is and is
        // not replaced from the asset.
        if (dbFile.exists() == false) {
            try {
                InputStream is = context.getAssets().open(
                        "gallavo_new.db");
                FileOutputStream fos = new FileOutputStream(dbFile);
                // Copies in 1024-byte chunks and writes only len bytes of each, so the last chunk
                // is not padded. A 2500-byte asset is written as 1024, 1024 and 452 bytes, and the
                // next read returns -1 to end the loop.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
                is.close();
            } catch (IOException e) {
                // An IOException is printed and the partial file removed, so a later call copies
                // again; getInstance still goes on to return the instance.
                e.printStackTrace();
                dbFile.delete();
            }
        }
        // Lazy singleton created on the first call. The caller must have called getInstance once
        // before using the query methods.
        if (instance == null) {
            instance = new GallavoDB(context);
        }
        return instance;
    }

    /**
     * 取得BankList
     */
    public ArrayList<Bank> getBankList() {
        ArrayList<Bank> list = new ArrayList<Bank>();
        // openOrCreateDatabase gets the full path, so it opens the copied file rather than a name
        // inside the app's default database folder.
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            String table_name = BANK_TABLE_NAME;
            // Every column of the bank table is read, sorted by code ascending, so the list comes
            // back in code order.
            Cursor cursor = db.query(table_name, null, null, null,
                    null, null, "code asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Bank bank = new Bank();
                    // Column indexes are looked up by name on each row. code is read as an int and
                    // name as the bank name.
                    int indexCode = cursor.getColumnIndex("code");
                    int indexName = cursor.getColumnIndex("name");
                    bank.setCode(cursor.getInt(indexCode));
                    bank.setBankName(cursor.getString(indexName));
                    list.add(bank);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 取得Provinces List
     */
    public ArrayList<Province> getProvincesList() {
        ArrayList<Province> list = new ArrayList<Province>();
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            String table_name = PROVINCE_TABLE_NAME;
            // Reads the whole provinces table sorted by code. Province codes are read as ints, so
            // they can be passed straight to getCityList.
            Cursor cursor = db.query(table_name, null, null, null, null, null,
                    "code asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Province pro = new Province();
                    int indexCode = cursor.getColumnIndex("code");
                    int indexName = cursor.getColumnIndex("name");
                    pro.setCode(cursor.getInt(indexCode));
                    pro.setName(cursor.getString(indexName));
                    list.add(pro);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 取得City List
     */
    public ArrayList<City> getCityList(int provinceCode) {
        ArrayList<City> list = new ArrayList<City>();
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            String table_name = CITY_TABLE_NAME;
            // Bound parameter: the int provinceCode is turned into text and matched against the
            // provinceCode column. A code with no cities gives an empty list.
            String selection = "provinceCode=?";
            String[] selectionArgs = new String[]{String.valueOf(provinceCode)};
            Cursor cursor = db.query(table_name, null, selection, selectionArgs, null,
                    null, "code asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    City city = new City();
                    int indexCode = cursor.getColumnIndex("code");
                    int indexName = cursor.getColumnIndex("name");
                    int indexProvinceCode = cursor.getColumnIndex("provinceCode");
                    // Here the city's own code is read as a string, while its provinceCode is read
                    // as an int.
                    city.set_code(cursor.getString(indexCode));
                    city.setCity(cursor.getString(indexName));
                    city.setProvinceCode(cursor.getInt(indexProvinceCode));
                    list.add(city);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 获得一级商户分类
     */
    public ArrayList<String> getMerchantF(MerchantType type) {
        ArrayList<String> list = new ArrayList<String>();
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            String table_name;
            // WECHAT reads wechat_merchant. Any other value, including null, reads ali_merchant.
            // The same rule is used in getMerchantS and getMerchant.
            if (type == MerchantType.WECHAT) {
                table_name = WECHAT_MERCHANT;
            } else {
                table_name = ALI_MERCHANT;
            }
            // distinct is true and only class_f is selected, so each first-level value appears
            // once even when many rows share it. No order is given, so the database decides the
            // list order.
            Cursor cursor = db.query(true, table_name, new String[]{"class_f"}, null, null, null, null,
                    null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexClassF = cursor.getColumnIndex("class_f");
                    String classF = cursor.getString(indexClassF);
                    list.add(classF);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 获得二级商户分类
     */
    public ArrayList<String> getMerchantS(MerchantType type, String classF) {
        ArrayList<String> list = new ArrayList<String>();
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            String selection = "class_f=?";
            // If classF is null, String.valueOf turns it into the text "null", and the query then
            // matches only rows that store that text.
            String[] selectionArgs = new String[]{String.valueOf(classF)};
            String table_name;
            if (type == MerchantType.WECHAT) {
                table_name = WECHAT_MERCHANT;
            } else {
                table_name = ALI_MERCHANT;
            }
            // Distinct class_s values within the chosen class_f. This is the second step, after
            // getMerchantF and before getMerchant.
            Cursor cursor = db.query(true, table_name, new String[]{"class_s"}, selection, selectionArgs, null, null,
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexClassS = cursor.getColumnIndex("class_s");
                    String classS = cursor.getString(indexClassS);
                    list.add(classS);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 获得支付宝/微信商户分类
     */
    public ArrayList<MerchantClass> getMerchant(MerchantType type, String classF, String classS) {
        ArrayList<MerchantClass> list = new ArrayList<MerchantClass>();
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            // Both category levels must match. The class_t and class_id of every matching row are
            // returned, so the caller needs class_f and class_s from the two earlier lookups.
            String selection = "class_f=? and class_s=?";
            String[] selectionArgs = new String[]{classF, classS};
            String table_name;
            if (type == MerchantType.WECHAT) {
                table_name = WECHAT_MERCHANT;
            } else {
                table_name = ALI_MERCHANT;
            }
            Cursor cursor = db.query(table_name, null, selection, selectionArgs, null, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexClassT = cursor.getColumnIndex("class_t");
                    int indexClassId = cursor.getColumnIndex("class_id");
                    MerchantClass clazz = new MerchantClass();
                    clazz.setClass_t(cursor.getString(indexClassT));
                    clazz.setClass_id(cursor.getString(indexClassId));
                    list.add(clazz);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 获得省份分类
     */
    public ArrayList<ChinaCity> getChinaCityF() {
        ArrayList<ChinaCity> list = new ArrayList<ChinaCity>();
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            // Returns the rows whose LEVEL is the text "2", ordered by PRE_CODE. Each row's CODE,
            // NAME and PRE_CODE are copied into a ChinaCity.
            String selection = "LEVEL=?";
            String[] selectionArgs = new String[]{"2"};
            String table_name = CHINA_CITY;
            Cursor cursor = db.query(table_name, null, selection, selectionArgs, null, null,
                    "PRE_CODE asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexName = cursor.getColumnIndex("NAME");
                    int indexCode = cursor.getColumnIndex("CODE");
                    int indexPreCode = cursor.getColumnIndex("PRE_CODE");
                    ChinaCity chinaCity = new ChinaCity();
                    chinaCity.name = cursor.getString(indexName);
                    chinaCity.code = cursor.getString(indexCode);
                    chinaCity.pre_code = cursor.getString(indexPreCode);
                    list.add(chinaCity);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 根据省份code，获取城市分类
     */
    public ArrayList<ChinaCity> getChinaCityS(String p_code) {
        ArrayList<ChinaCity> list = new ArrayList<ChinaCity>();
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            String selection = "LEVEL = ? and PRE_CODE like ? ";
            // In LIKE, each underscore matches exactly one character, so PRE_CODE must be p_code
            // followed by exactly two more characters. For p_code "11", "1101" matches, but "11"
            // and "110101" do not. Any % or _ inside p_code also acts as a wildcard.
            String[] selectionArgs = new String[]{"3", p_code + "__"};
            String table_name = CHINA_CITY;
            Cursor cursor = db.query(table_name, null, selection, selectionArgs, null, null,
                    "PRE_CODE asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexName = cursor.getColumnIndex("NAME");
                    int indexCode = cursor.getColumnIndex("CODE");
                    int indexPreCode = cursor.getColumnIndex("PRE_CODE");
                    ChinaCity chinaCity = new ChinaCity();
                    chinaCity.name = cursor.getString(indexName);
                    chinaCity.code = cursor.getString(indexCode);
                    chinaCity.pre_code = cursor.getString(indexPreCode);
                    list.add(chinaCity);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 根据城市Code，获得县
     */
    public ArrayList<ChinaCity> getChinaCity(String p_code) {
        ArrayList<ChinaCity> list = new ArrayList<ChinaCity>();
        db = mContext.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        if (db != null) {
            String selection = "LEVEL = ? and PRE_CODE like ? ";
            // Same two-character PRE_CODE pattern as getChinaCityS, but at LEVEL "4". The p_code
            // passed in is therefore a code from one level up.
            String[] selectionArgs = new String[]{"4", p_code + "__"};
            String table_name = CHINA_CITY;
            Cursor cursor = db.query(table_name, null, selection, selectionArgs, null, null,
                    "PRE_CODE asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexName = cursor.getColumnIndex("NAME");
                    int indexCode = cursor.getColumnIndex("CODE");
                    int indexPreCode = cursor.getColumnIndex("PRE_CODE");
                    ChinaCity chinaCity = new ChinaCity();
                    chinaCity.name = cursor.getString(indexName);
                    chinaCity.code = cursor.getString(indexCode);
                    chinaCity.pre_code = cursor.getString(indexPreCode);
                    list.add(chinaCity);
                }
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 商户分类 类型
     */
    public enum MerchantType {
        /**
         * 微信
         */
        WECHAT,
        /**
         * 支付宝
         */
        ALI;
    }

}

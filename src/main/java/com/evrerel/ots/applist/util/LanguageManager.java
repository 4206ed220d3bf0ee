package com.evrerel.ots.applist.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * 语言切换类,Java版
 *
 */
public class LanguageManager {
    private Properties pro = null;
    private static LanguageManager instance = null;
    private LanguageManager() {

    }
    /**
     * Created on first use. After clear() the next call builds a new instance that has no
     * properties until init runs.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }
    /**
     * 初始化语言配置文件
     */
    public void init(Class<?> clazz,String language) {
        String file_language = "";
        // Any other language loads the base otsLanguage.properties, which has no suffix.
        if(language.equals("en")){
            file_language = "_en_US";
        }else if(language.equals("zh")){
            file_language = "_zh_CN";
        }
        pro = new Properties();
        try (InputStream in = clazz.getResourceAsStream("/assets/otsLanguage"+file_language+".properties")) {	//加载语言文件
            // An IOException is printed; keys that were not loaded then look up as themselves.
            pro.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 根据key获取对应的value值
     */
    public String getString(String key){
        // A key missing from the file, or a lookup before init or after clear, gives the key itself.
        String temp = null == pro ? key : pro.getProperty(key, key);
        String res = "";
        try {
            // Properties.load reads the stream as ISO-8859-1. Re-encoding the value recovers the
            // file's UTF-8 text.
            res = new String(temp.getBytes("ISO-8859-1"), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return res;
    }
    /**
     * 根据key获取对应的value值（支持参数输入）
     */
    public String getString(String key, Object... param){
        // param fills the {0}, {1}, ... placeholders of the looked-up text.
        String res = getString(key);
        return MessageFormat.format(res,param);
    }
    /**
     * 清空该实例
     */
    public void clear() {
        instance = null;
        pro = null;
    }
}

/*
 * Builds an update-query URL for either an app or an OTA package from a FacturerVersionEntity,
 * fetches it with GetMethod, and turns the response into an UpdateInfoEntity. It returns null for
 * a null entity, an empty response, a body that fails the key check, or a JSON parse error.
 */
package com.vallanix.hudapp.v3.setting.update;

import android.content.Context;

import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.http.GetMethod;
import com.vallanix.hudapp.v3.model.UpdateInfoEntity;
import com.vallanix.hudapp.v3.provider.dao.entity.FacturerVersionEntity;
import com.vallanix.hudapp.v3.util.AppUtils;
import com.vallanix.hudapp.v3.util.Utils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * 更新URL 结果解析类
 */
public class UpdateUrlParseResult {

    /**
     * @return 更新可以就返回更新信息 不能更新就返回null
     */
    public static UpdateInfoEntity parseUpdate(Context context, FacturerVersionEntity entity) {
        // Type 1 uses the app query; every other type, including 2, uses the OTA query.
        String serverUrl;
        if (entity == null) {
            return null;
        } else {
            // 1: APK 更新
            if (entity.getType() == 1) {
                serverUrl = getAPPServerUrl(context, entity);
            } else {
                serverUrl = getOTAServerUrl(context, entity);
            }
        }
        GetMethod method = new GetMethod(context, serverUrl);
        byte[] buff = method.execute();
        return parseBuff(buff);
    }

    /**
     * The query sends the phone identifier from AppUtils, the manufacturer, an empty product key,
     * the current version and the build time, all appended as given.
     */
    private static String getOTAServerUrl(Context context, FacturerVersionEntity entity) {
        //generate url
        return AidriveConstants.AIDRIVE_V3_OTA_UP_URL
                + "client_key=" + AppUtils.getPhoneImei(context)
                + "&company_key=" + entity.getManufacturer()
                + "&product_key=" + ""
                + "&version_name=" + entity.getVersion()
                + "&build_time=" + entity.getBuildtime();
    }

    /**
     * The body must contain all four keys "code", "subcode", "msg" and "data" and must not contain
     * "<html>", so an HTML page is rejected before fastjson parses it.
     */
    private static UpdateInfoEntity parseBuff(byte[] buff) {
        if (!Utils.isNullOrEmpty(buff)) {
            try {
                String result = new String(buff, "UTF-8");
                if (result.contains("code") && result.contains("subcode")
                        && result.contains("msg") && result.contains("data")
                        && !result.contains("<html>")) {
                    //parse
                    return JSON.parseObject(result, UpdateInfoEntity.class);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取APP更新查询url
     */
    private static String getAPPServerUrl(Context context, FacturerVersionEntity entity) {
        //generate url
        return AidriveConstants.AIDRIVE_V3_APP_UP_URL
                + "company_key=" + entity.getManufacturer()
                + "&version_name=" + context.getPackageName()
                + "&version_code=" + entity.getBuildtime();
    }
}

/*
 * Checks that a JSON request contains a required key and, when it does not, writes a failure
 * Result and Reason into the reply object.
 */
package com.brameto.moiiom.framework.business;

import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ValidationManager")
public class ValidationManager
{
    private static final Logger log = LoggerFactory.getLogger(ValidationManager.class);

    /**
     * Uses containsKey, so a key present with a null value still passes. For a missing "UserId",
     * Reason becomes "NullUserId" and the method returns false.
     */
    public boolean checkNeededJonsToken(String tokenName, JSONObject requestObj, JSONObject responseObj)
    {
        boolean res = true;

        if (!requestObj.containsKey(tokenName))
        {
            responseObj.put("Result", "Failed");
            responseObj.put("Reason", "Null" + tokenName);
            res = false;
        }

        return res;
    }

    public boolean checkNeededParams(String paramsName, JSONObject requestObj, JSONObject responseObj)
    {
        return true;
    }
}

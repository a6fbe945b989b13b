/*
 * Posts to the goods detail address in GzwConstant through GzwHttpUtils, using a logged-in shop's
 * token, and checks that the stub server answers with that item's record.
 */
package cn.pelveno.utils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import cn.qxtec.xrmz2.AppTest;
import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;

public class GzwConstantTest extends AppTest {

    @Test
    public void theGoodsDetailAddressReachesTheServer() throws Exception {
        loginAs("13800000103", "abc12345");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", ShopServer.store().account("13800000103").token);
        params.put("itemId", "201");
        // The reply is JSON; result 1 and data.itemName for item 201 show that the request reached
        // the server's goods detail handling.
        JSONObject reply = new JSONObject(GzwHttpUtils.submitPostData(GzwConstant.EDIT_GOODS, params, "utf-8"));
        assertEquals(1, reply.getInt("result"));
        assertEquals("纯棉T恤", reply.getJSONObject("data").getString("itemName"));
    }
}

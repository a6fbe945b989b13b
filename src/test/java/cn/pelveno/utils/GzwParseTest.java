/*
 * Parses a two-item goods list with both GzwParse entry points and checks where each item's
 * purchase price is taken from. A type "2" item keeps the price on its outer entry, while a type
 * "1" item takes it from simpleItemInfo.
 */
package cn.pelveno.utils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.pelveno.entity.Product;
import cn.pelveno.entity.Product_Manager;
import cn.qxtec.xrmz2.AppTest;

import static org.junit.Assert.assertEquals;

public class GzwParseTest extends AppTest {

    /** A goods list: a type "2" item priced on its entry, and a type "1" item priced in its info. */
    private static final String GOODS = "{\"result\":1,\"msg\":\"获取成功\",\"data\":{\"itemList\":["
            + "{\"itemType\":\"2\",\"purchasePrice\":\"12.50\",\"simpleItemInfo\":{\"id\":\"7\",\"itemName\":\"苹果\"}},"
            + "{\"itemType\":\"1\",\"simpleItemInfo\":{\"id\":\"8\",\"itemName\":\"香蕉\",\"purchasePrice\":\"3.00\"}}]}}";

    @Test
    public void aTypeTwoItemKeepsThePurchasePriceOfItsEntry() throws Exception {
        List<Map<String, Object>> rows = GzwParse.disGoodsParse(GOODS);
        assertEquals("12.50", rows.get(0).get("purchasePrice"));
        // The second row's "3.00" comes only from inside simpleItemInfo, since that entry has no
        // outer price.
        assertEquals("3.00", rows.get(1).get("purchasePrice"));

        // Product keeps its items in a private field, so the test reads the list by reflection.
        Field list = Product.class.getDeclaredField("list");
        list.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Product_Manager> items = (List<Product_Manager>) list.get(GzwParse.getGoodList(GOODS));
        assertEquals("12.50", items.get(0).getPurchasePrice());
        assertEquals("3.00", items.get(1).getPurchasePrice());
    }
}

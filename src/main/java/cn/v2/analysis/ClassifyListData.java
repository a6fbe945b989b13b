/*
 * Wraps the ClassifyListItem1 entries under the itemCatalogList key.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class ClassifyListData {
    public ArrayList<ClassifyListItem1> itemCatalogList;
}

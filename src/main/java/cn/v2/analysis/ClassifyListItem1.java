/*
 * One entry of ClassifyListData, pairing an integer id with a name.
 */
package cn.v2.analysis;

public class ClassifyListItem1 {
    public int id;
    public String name;
}

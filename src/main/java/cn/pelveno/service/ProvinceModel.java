/*
 * A named province holding a list of cities; getCityList returns the field itself, which
 * XmlParserHandler adds to.
 */
package cn.pelveno.service;

import java.util.ArrayList;
import java.util.List;

public class ProvinceModel {
    private String name;
    private List<CityModel> cityList = new ArrayList<CityModel>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}

/*
 * A SAX handler that builds a province, city and district tree as elements open. It remembers the
 * latest province and city, so each city joins the province opened before it and each district
 * joins the city opened before it. Read the result with getDataList once parsing is done. Elements
 * with other names are ignored.
 */
package cn.pelveno.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads province_data.xml: &lt;province name&gt; holding &lt;city name&gt; holding
 * &lt;district name zipcode&gt;.
 */
public class XmlParserHandler extends DefaultHandler {

    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("province")) {
            province = new ProvinceModel(attributes.getValue("name"));
            provinceList.add(province);
        } else if (qName.equals("city")) {
            city = new CityModel(attributes.getValue("name"));
            // A city that comes before any province leaves province null and throws here; a
            // district before any city throws in the same way below.
            province.getCityList().add(city);
        } else if (qName.equals("district")) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"),
                    attributes.getValue("zipcode")));
        }
    }
}

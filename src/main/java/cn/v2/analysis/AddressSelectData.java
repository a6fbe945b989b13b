/*
 * Holds a region with its city list, each CityAddress holding its own area list, giving three
 * levels; both nested classes are inner, not static.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class AddressSelectData {

    public String region_id;
    public String region_name;
    public ArrayList<CityAddress> city;

    public class CityAddress {
        public String region_id;
        public String region_name;
        public String provincecode;
        public ArrayList<AreaAddress> area;
    }

    public class AreaAddress {
        public String region_id;
        public String region_name;
    }
}

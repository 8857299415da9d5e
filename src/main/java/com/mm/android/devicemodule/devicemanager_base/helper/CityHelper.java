/*
 * Serves city and zone lists read from Android string-array resources through one shared instance.
 * Every getCityList call re-parses the cities from the resource, and both city lookups call it
 * first, so each lookup also rebuilds the list. Zones are read once and then kept. Each City and
 * Zone gets its array position as its id, so id and position always match.
 */
package com.mm.android.devicemodule.devicemanager_base.helper;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.res2.ArrayRes;

public class CityHelper implements Serializable {

    /**
     * Created eagerly when the class loads; the private constructor leaves getHelper as the only
     * way to reach it.
     */
    private static final CityHelper helper = new CityHelper();
    /**
     * Shared buffer that getCityList clears and refills, so a list a caller got earlier changes on
     * the next call.
     */
    private List<City> cityList;
    /**
     * Filled on the first getZoneList call and reused after that.
     */
    private List<Zone> zoneList;

    private CityHelper() {
        cityList = new ArrayList<>();
        zoneList = new ArrayList<>();
    }

    public static final CityHelper getHelper() {
        return helper;
    }

    public City getCityByIndex(Context context, int index) {
        List<City> cityList = getCityList(context);
        int count = cityList.size();
        // Because ids equal positions, any id from 0 to count-1 matches at that same position.
        // Anything else gets a placeholder city with an empty name and time zone.
        if (index < 0 || index >= count) {
            return new City(index, "", "");
        }

        for (int i = 0; i < count; i++) {
            if (index == cityList.get(i).getId()) {
                return cityList.get(i);
            }
        }

        return new City(index, "", "");
    }

    public List<City> getCityList(Context context) {
        cityList.clear();
        String[] cityArray = context.getResources().getStringArray(ArrayRes.city_list);
        for (int i = 0; i < cityArray.length; i++) {
            // each entry is "timeZone::name"
            String[] splitArray = cityArray[i].split("::");
            // Each entry must contain the separator: without it, split yields one element and
            // reading index 1 throws. For example, "UTC+01:00::Paris" at position 3 gives City(3,
            // "Paris", "UTC+01:00").
            City city = new City(i, splitArray[1], splitArray[0]);
            cityList.add(city);
        }
        return cityList;
    }

    /**
     * Maps a city id to its position in the list. An id outside the list gives 0.
     */
    public int getListIndex(Context context, int index) {
        List<City> cityList = getCityList(context);
        int count = cityList.size();
        if (index < 0 || index >= count) {
            return 0;
        }

        // For an in-range id the match comes where i equals the id, so the result is the id
        // itself. For example, id 5 in a 40-entry list returns 5.
        for (int i = 0; i < count; i++) {
            if (index == cityList.get(i).getId()) {
                return i;
            }
        }
        return index;
    }

    public List<Zone> getZoneList(Context context) {
        // An empty resource array leaves the list empty, so the resource is read again on the next
        // call.
        if (zoneList.size() == 0) {
            String[] zoneArray = context.getResources().getStringArray(ArrayRes.zone_list);
            for (int i = 0; i < zoneArray.length; i++) {
                Zone city = new Zone(i, zoneArray[i]);
                zoneList.add(city);
            }
        }
        return zoneList;
    }

    public static class Zone implements Serializable {
        public int id;
        public String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class City implements Serializable {
        public int id;
        public String name;
        public String timeZone;

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }

        @Override
        public String toString() {
            return "City{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", timeZone='" + timeZone + '\'' +
                    '}';
        }
    }

}

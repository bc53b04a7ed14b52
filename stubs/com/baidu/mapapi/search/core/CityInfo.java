// Stand-in for the Baidu search services' city hint: a city where a keyword has results.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}

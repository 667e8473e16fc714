// Stand-in for the maker's ad/pay library (not served here): the paid features this app asks for.
package com.valmeto.ad.net.constants;

public enum FeatureEnum {
    MAP_VR
}

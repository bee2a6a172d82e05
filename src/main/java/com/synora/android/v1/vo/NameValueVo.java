package com.synora.android.v1.vo;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class NameValueVo {

  /**
   * Keeps insertion order and allows repeated names. getParams returns this same list, so changes
   * made through it show here.
   */
  public List<Pair<String, String>> params = new ArrayList<>();

  /**
   * @return params as a list of pairs where Pair.first is the name, and Pair.second is the value
   */
  public List<Pair<String, String>> getParams() {
    return this.params;
  }

  public void put(final String param_name, final String param_value) {
    this.params.add(new Pair<>(param_name, param_value));
  }
}

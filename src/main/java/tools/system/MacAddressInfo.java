/*
 * Holds the outcome of one or more MAC address scans. For each scan it keeps the raw command text
 * and the rule set used, along with every card found keyed by its MAC and the subset of cards
 * those rules accepted. The constructor filters the cards once, and join merges in further scans
 * for the same OS and language. toString renders a report that pairs each raw text with the rule
 * set at the same index.
 */
package tools.system;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import tools.MyUtils;

public class MacAddressInfo {
  /**
   * One entry per scan, kept index-aligned with rulesList: toString reads rulesList.get(i) for
   * each text, and join appends to both lists.
   */
  private ArrayList<String>                 macInfoStringList= new ArrayList<String>();
  private TreeMap<String, Properties>       allMacInfos;
  private String                            OPSys;
  private String                            lang;
  private ArrayList<MacAddressParseRules>     rulesList;
  private TreeMap<String, Properties>       matchingMacInfos;

  /**
   * allMacInfos is kept by reference, not copied. rules.matches throws ParseException when no rule
   * applies to this OS and language, but only once a card is tested, so an empty card map never
   * throws.
   */
  public MacAddressInfo(String macInfoString, TreeMap<String, Properties> allMacInfos, String OPSys, String lang, MacAddressParseRules rules) throws ParseException {
    this.macInfoStringList.add(macInfoString);
    this.allMacInfos = allMacInfos;
    this.OPSys = OPSys;
    this.lang = lang;
    this.rulesList=new ArrayList<MacAddressParseRules>();
    rulesList.add(rules);
    // keep only the cards accepted by the parse rules
    this.matchingMacInfos=new TreeMap<String, Properties>();
    for(String mac:allMacInfos.keySet()) {
      Properties cardInfo=allMacInfos.get(mac);
      if(rules.matches(OPSys, lang, cardInfo)) matchingMacInfos.put(mac, cardInfo);
    }
  }
  
  /**
   * Changes this object in place and leaves m as it is. Cards are keyed by MAC, so a card in m
   * overwrites one with the same address here. The map passed to this object's constructor is
   * modified too.
   */
  public void join(MacAddressInfo m) {
    if(OPSys.equals(m.OPSys) && lang.equals(m.lang)) {
      macInfoStringList.addAll(m.macInfoStringList);
      allMacInfos.putAll(m.allMacInfos);
      rulesList.addAll(m.rulesList);
      matchingMacInfos.putAll(m.matchingMacInfos);
    }
    else throw new RuntimeException("Cannot join two MacAddressInfos with different language or OPSys");
  }

  public String getMacFullInfoString() {
    StringBuilder sb = new StringBuilder();
    for(String s:macInfoStringList) sb.append(s).append("\n");
    return sb.toString();
  }

  public TreeMap<String, Properties> getAllMacInfos() {
    return allMacInfos;
  }

  public TreeMap<String, Properties> getMatchingMacInfos() {
    return matchingMacInfos;
  }

  /**
   * Returns a new sorted copy of the keys, so changing it leaves the matching map untouched.
   */
  public TreeSet<String> getMacMatchingAddresses() {
    return new TreeSet<String>(matchingMacInfos.keySet());
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(MyUtils.nowFullDate()).append("\n");
    sb.append("------------------------------------------------------\n");
    sb.append("MAC INFO RETRIEVIED (encoding=").append(System.getProperty("file.encoding")).append("):\n");
    sb.append("------------------------------------------------------\n");
    for(int i=0; i<macInfoStringList.size(); i++) {
      sb.append("MAC INFO STRING:\n");
      sb.append(macInfoStringList.get(i));
      MacAddressParseRules rules=rulesList.get(i);
      sb.append("RULE NAME:").append(rules.getName()).append("\n");
      sb.append("PARSE PATTERN(").append(lang).append(", ").append(OPSys).append("):\n");
      for(MacAddressParseRule pi:rules.getParseInfos(OPSys, lang)) {
        sb.append("\t").append(pi).append("\n");
      }
      if(i<macInfoStringList.size()-1) sb.append("------------------------------------------------------\n");
    }
    sb.append("-----------ALL FOUND MAC ADDRESSES-----------------\n");
    for(Properties p:getAllMacInfos().values()) {
      sb.append("Detected: ").append(p).append("\n");
    }
    sb.append("-----------ALL MATCHING MAC ADDRESSES-----------------\n");
    for(Properties p:getMatchingMacInfos().values()) {
      sb.append("Mac confirmed for: ").append(p.getProperty(MacAddressProvider.HEADER)).append("=").append(p.getProperty(MacAddressProvider.MAC)).append("\n");
    }
    return sb.toString();
  }
}

/*
 * Groups named MacAddressParseRule entries and decides whether one card passes the entries that
 * apply to a given OS and language. The match treats the applicable rules as a logical AND.
 */
package tools.system;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;

public class MacAddressParseRules {
  private String                            name;
  private MacAddressParseRule[]             infos;
  
  public MacAddressParseRules(String name, MacAddressParseRule...infos) {
    this.name=name;
    this.infos=infos;
  }

  public String getName() {
    return name;
  }

  /**
   * A rule applies when its OPsys and lang each equal the given value or are empty. For example,
   * with OPSys "win" and lang "de", rules tagged ("win","de") and ("win","") are kept, but
   * ("win","fr") is not.
   */
  public ArrayList<MacAddressParseRule> getParseInfos(String OPSys, String lang) {
    ArrayList<MacAddressParseRule> pis=new ArrayList<MacAddressParseRule>();
    for(MacAddressParseRule mpi:infos) {
      if((mpi.OPsys.isEmpty() || mpi.OPsys.equals(OPSys))
       &&(mpi.lang.isEmpty() || mpi.lang.equals(lang))) pis.add(mpi);
    }
    return pis;
  }
  
  /**
   * Every applicable rule must pass, and the first failing one returns false. A card lacking a
   * rule's field fails, and having no applicable rule at all throws ParseException rather than
   * accepting the card.
   */
  public boolean matches(String OPSys, String lang, Properties cardInfo) throws ParseException {
    ArrayList<MacAddressParseRule> mpis=getParseInfos(OPSys,lang);
    if(mpis.isEmpty()) throw new ParseException("No mac parse info found for the given OP system '"+OPSys+"' and language '"+lang+"'", 0);
    for(MacAddressParseRule mpi:mpis) {
      String fieldData=cardInfo.getProperty(mpi.field);
      if(fieldData==null) return false;
      else {
        // Case sensitive: headers from ipconfig and ifconfig are lower-cased, but getmac headers
        // keep their case, hence "LAN" below. The exclusion words are lower case and meet the
        // lower-cased field, so they hold for getmac too.
        if(!fieldData.startsWith(mpi.startsWithWord)) return false;
        for(String s:mpi.containsWords) {
          if(!fieldData.contains(s)) return false;
        }
        for(String s:mpi.notContainsWords) {
          // Lower-casing here lets "bluetooth" exclude a value such as "Bluetooth Device",
          // whatever case the field keeps.
          if(fieldData.toLowerCase().contains(s)) return false;
        }
      }
    }
    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb=new StringBuilder().append(name).append("=\n");
    for(MacAddressParseRule info:infos) {
      sb.append(info).append("\n");
    }
    return sb.toString();
  }
}

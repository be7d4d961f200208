/*
 * Collects network card MAC addresses from the text of ipconfig /all and getmac /v on Windows, or
 * of /sbin/ifconfig -a elsewhere. Each card becomes a Properties keyed by field name plus HEADER
 * and MAC. Each parser returns a MacAddressInfo built with one of the static rule sets, which
 * filters the cards; on "win" the ipconfig and getmac results are joined into one. The public
 * finders differ only in the rule sets they pass. When input text is supplied, no command runs and
 * the same text goes to every parser chosen.
 */
package tools.system;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tools.MyUtils;
import tools.shell.ShellCommand;
import tools.shell.ShellCommandResult;

public class MacAddressProvider {
  /**
   * Keys for the card's header line and its normalized address, stored in the same Properties as
   * the parsed field names.
   */
  protected static final String HEADER="#HEADER";
  protected static final String MAC="#MAC";

  /**
   * Its single rule has an empty OS and language, so it applies everywhere and never causes
   * ParseException. An empty start word and no word lists accept any card that has a HEADER.
   */
  private static final MacAddressParseRules ALL_CARDS
    =new MacAddressParseRules("All",
        // empty value are matching any
        new MacAddressParseRule("", "", HEADER,
                                "",
                                new String[]{},
                                new String[]{})
      );
  
  /**
   * Windows cards pass unless the lower-cased header names a tunnel, loopback or bluetooth
   * adapter. On unix the header must start with "eth", and on mac with "en". An OPSys other than
   * these three has no rule, so matching a card throws ParseException.
   */
  private static final MacAddressParseRules ETHERNET_CARDS 
    =new MacAddressParseRules("Ethernet",
        // empty value are matching any
        new MacAddressParseRule("win", "", HEADER,
                                "",
                                new String[]{},
                                new String[]{"tunnel", "loopback", "bluetooth"}),
        new MacAddressParseRule("unix", "", HEADER,
                                "eth",
                                new String[]{},
                                new String[]{}),
        new MacAddressParseRule("mac", "", HEADER,
                                "en", 
                                new String[]{},
                                new String[]{})
      );
  
  /**
   * On Windows only en, de and fr have rules, so another language throws ParseException. For de
   * and fr two rules apply together: the header must hold both words and the description field
   * must lack every excluded word. For example, the header "ethernet adapter local area
   * connection" passes the en rule.
   */
  private static final MacAddressParseRules ETHERNET_LAN_CARDS_IPCONFIG 
     =new MacAddressParseRules("Ethernet LAN",
        // empty value are matching any
        new MacAddressParseRule("win", "en", HEADER,
                                "",
                                new String[]{"ethernet adapter", "local area connection"},
                                new String[]{}),
        new MacAddressParseRule("win", "de", HEADER,
                                "",
                                new String[]{"ethernetadapter","lan-verbindung"},
                                new String[]{}),
        new MacAddressParseRule("win", "de", "beschreibung",
                                "",
                                new String[]{},
                                new String[]{"wifi", "wireless", "bluetooth", "tunnel", "mobile"}),
       new MacAddressParseRule("win", "fr", HEADER,
                               "",
                               new String[]{"ethernet", "local"},
                               new String[]{}),
       new MacAddressParseRule("win", "fr", "description",
                               "",
                               new String[]{},
                               new String[]{"wifi", "wireless", "bluetooth", "tunnel", "mobile"}),
       new MacAddressParseRule("unix", "", HEADER,
                               "eth0",
                               new String[]{},
                               new String[]{}),
       new MacAddressParseRule("mac", "", HEADER,
                               "en0", 
                               new String[]{},
                               new String[]{})
      );

  /**
   * The Windows rule has no language, so this one getmac rule serves every locale.
   */
  private static final MacAddressParseRules ETHERNET_LAN_CARDS_GETMAC 
    =new MacAddressParseRules("Ethernet LAN",
        // empty value are matching any
        new MacAddressParseRule("win", "", HEADER,
                                "",
                                new String[]{"LAN"},
                                new String[]{}),
        new MacAddressParseRule("unix", "", HEADER,
                                "eth0",
                                new String[]{},
                                new String[]{}),
        new MacAddressParseRule("mac", "", HEADER,
                                "en0", 
                                new String[]{},
                                new String[]{})
      );
  
  /**
   * Parses ipconfig /all text into cards: a non-indented line opens a card, and indented lines add
   * fields to it. The command runs only when in is null or empty, and a failure to run it is
   * rethrown as IOException carrying the exception's simple class name and message.
   */
  private static MacAddressInfo findAllWindowsCardInfosWithIPConfig(String OPSys, String lang, MacAddressParseRules parseInfos, String in) throws IOException, ParseException {
    if(in==null || in.isEmpty()) {
      ShellCommand command=new ShellCommand("ipconfig", new String[]{"/all"});
      ShellCommandResult res;
      try {
        res=command.execute();
      }
      catch(Exception ex) {
        throw new IOException(ex.getClass().getSimpleName()+":"+ex.getMessage());
      }
      in=res.getOutputString();
    }
    StringTokenizer tok=new StringTokenizer(in,"\n");
    TreeMap<String, Properties> cardInfos=new TreeMap<String, Properties>();
    Pattern macPattern=Pattern.compile("((:?[0-9a-f]{2}[-:]){5}[0-9a-f]{2})", Pattern.CASE_INSENSITIVE);
    Properties p=new Properties();
    while(tok.hasMoreTokens()) {
      String line=tok.nextToken();
      if(!line.isEmpty()) {
        if(line.startsWith("\t") || line.startsWith(" ")) {
          int ind1=line.indexOf(".");
          int ind2=line.indexOf(": ");
          // A field line needs both a '.' ending the name and ": " starting the value; other
          // indented lines are ignored.
          if(ind1!=-1 && ind2!=-1) {
            String key=MyUtils.removeSpaces(line.substring(0,ind1)).toLowerCase();
            String val=MyUtils.removeSpaces(line.substring(ind2+2)).toLowerCase();
            // remove the - and capitalize the mac address (to become consistent with unix ones)
            Matcher matcher=macPattern.matcher(val);
            // Only a value that is wholly an address is moved to MAC, and its own field name is
            // dropped. For example, "00-1A-2B-3C-4D-5E" becomes "001A2B3C4D5E".
            if(matcher!=null && matcher.matches()) {
              key=MAC; val=matcher.group(1).replaceAll("[-:]","").toUpperCase(Locale.ENGLISH);
            }
            p.setProperty(key,val);
          }
        }
        else {
          // Closes the previous card. A card without an address is discarded, and a later card
          // with the same address replaces it in the map.
          if(p.containsKey(MAC)) {
            cardInfos.put(p.getProperty(MAC), p);
          }
          p=new Properties();
          // Drops the last character, e.g. "Ethernet adapter Local Area Connection:" gives
          // "ethernet adapter local area connection".
          p.setProperty(HEADER,line.toLowerCase().substring(0,line.length()-1));
        }
      }
    }
    // The last card has no following header line to close it, so it is stored here.
    if(p.containsKey(MAC)) {
      cardInfos.put(p.getProperty(MAC), p);
    }
    return new MacAddressInfo(in, cardInfos, OPSys, lang, parseInfos);
  }

  /**
   * Parses getmac /v text line by line. Any line containing an address becomes a card whose HEADER
   * is the text before the address in its original case; no other fields are kept.
   */
  private static MacAddressInfo findAllWindowsCardInfosWithGetMac(String OPSys, String lang, MacAddressParseRules parseInfos, String in) throws IOException, ParseException {
    if(in==null || in.isEmpty()) {
      ShellCommand command=new ShellCommand("getmac", new String[]{"/v"});
      ShellCommandResult res;
      try {
        res=command.execute();
      }
      catch(Exception ex) {
        throw new IOException(ex.getClass().getSimpleName()+":"+ex.getMessage());
      }
      in=res.getOutputString();
    }
    StringTokenizer tok=new StringTokenizer(in,"\n");
    TreeMap<String, Properties> cardInfos=new TreeMap<String, Properties>();
    // The first group is greedy, so on a line holding two separate addresses the last one becomes
    // the MAC and the first stays in the header.
    Pattern macPattern=Pattern.compile("(.*)((:?[0-9a-f]{2}[-:]){5}[0-9a-f]{2})(.*)",Pattern.CASE_INSENSITIVE);
    while(tok.hasMoreTokens()) {
      String line=tok.nextToken();
      if(!line.isEmpty()) {
        // remove the - and capitalize the mac address (to become consistent with unix ones)
        Matcher matcher=macPattern.matcher(line);
        if(matcher!=null) {
          if(matcher.matches()) {
            Properties p=new Properties();
            p.setProperty(HEADER,matcher.group(1));
            p.setProperty(MAC,matcher.group(2).replaceAll("[-:]","").toUpperCase(Locale.ENGLISH));
            cardInfos.put(p.getProperty(MAC), p);
          }
        }
      }
    }
    return new MacAddressInfo(in, cardInfos, OPSys, lang, parseInfos);
  }

  /**
   * Parses ifconfig -a text: a non-indented line sets the current header, and the first address
   * found after it, on that line or an indented one, becomes a card. Setting cardTypeLine to null
   * after a hit keeps later addresses from being recorded until the next header.
   */
  private static MacAddressInfo findAllUnixCardInfos(String OPSys, String lang, MacAddressParseRules parseInfos, String in) throws IOException, ParseException {
    if(in==null || in.isEmpty()) {
      ShellCommand command=new ShellCommand("/sbin/ifconfig", new String[]{"-a"});
      ShellCommandResult res;
      try {
        res=command.execute();
      }
      catch(Exception ex) {
        throw new IOException(ex.getClass().getSimpleName()+":"+ex.getMessage());
      }
      in=res.getOutputString();
    }
    StringTokenizer tok=new StringTokenizer(in,"\n");
    TreeMap<String, Properties> cardInfos=new TreeMap<String, Properties>();
    Pattern macPattern=Pattern.compile(".*((:?[0-9a-f]{2}[-:]){5}[0-9a-f]{2}).*",Pattern.CASE_INSENSITIVE);
    String cardTypeLine="";
    while(tok.hasMoreTokens()) {
      String line=tok.nextToken();
      if(!line.isEmpty()) {
        // The header is updated before matching, so an address on the header line itself is paired
        // with that header.
        if(!(line.startsWith("\t") || line.startsWith(" "))) cardTypeLine=line.toLowerCase(); 
      }
      Matcher matcher=macPattern.matcher(line);
      if(matcher!=null) {
        if(matcher.matches() && cardTypeLine!=null) {
          String addr=matcher.group(1).replaceAll("[-:]","").toUpperCase(Locale.ENGLISH);
          Properties p=new Properties();
          p.setProperty(HEADER,cardTypeLine);
          p.setProperty(MAC,addr);
          cardInfos.put(p.getProperty(MAC), p);
          cardTypeLine=null;
        }
      }
    }
    return new MacAddressInfo(in, cardInfos, OPSys, lang, parseInfos);
  }

  public static MacAddressInfo findAllMacAddresses() throws IOException, ParseException {
    return findAllMacAddresses(MyUtils.getOPSystemId(),Locale.getDefault().getLanguage(),null);
  }
  
  /**
   * On Windows both parsers read the same input, or both commands run. join then lets a getmac
   * card replace an ipconfig card with the same address in the merged maps.
   */
  public static MacAddressInfo findAllMacAddresses(String OPSys, String lang, String in) throws IOException, ParseException {
    // The parser follows OPSys, so given text of another platform is parsed as that platform's.
    if(OPSys.equals("win")){
      MacAddressInfo res=findAllWindowsCardInfosWithIPConfig(OPSys, lang, ALL_CARDS, in);
      res.join(findAllWindowsCardInfosWithGetMac(OPSys, lang, ALL_CARDS, in));
      return res;
    }
    else return findAllUnixCardInfos(OPSys, lang, ALL_CARDS, in);
  }

  public static MacAddressInfo findAllEthernetAddresses() throws IOException, ParseException {
    return findAllEthernetAddresses(MyUtils.getOPSystemId(),Locale.getDefault().getLanguage(),null);
  }
  
  /**
   * Unlike ALL_CARDS, this rule set throws ParseException for an OPSys other than win, unix or mac
   * once a card is found.
   */
  public static MacAddressInfo findAllEthernetAddresses(String OPSys, String lang, String in) throws IOException, ParseException {
    if(OPSys.equals("win")) {
      MacAddressInfo res=findAllWindowsCardInfosWithIPConfig(OPSys, lang, ETHERNET_CARDS, in);
      res.join(findAllWindowsCardInfosWithGetMac(OPSys, lang, ETHERNET_CARDS, in));
      return res;
    }
    else return findAllUnixCardInfos(OPSys, lang, ETHERNET_CARDS, in);
  }

  public static MacAddressInfo findAllMacLANAddresses() throws IOException, ParseException {
    return findAllMacLANAddresses(MyUtils.getOPSystemId(),Locale.getDefault().getLanguage(),null);
  }
  
  /**
   * The getmac half gets its own rule set because its header is the raw text before the address,
   * not an ipconfig header. Any other OPSys uses the ifconfig parser with the ipconfig rule set,
   * whose unix and mac rules need eth0 and en0.
   */
  public static MacAddressInfo findAllMacLANAddresses(String OPSys, String lang, String in) throws IOException, ParseException {
    if(OPSys.equals("win")) {
      MacAddressInfo res=findAllWindowsCardInfosWithIPConfig(OPSys, lang, ETHERNET_LAN_CARDS_IPCONFIG, in);
      res.join(findAllWindowsCardInfosWithGetMac(OPSys, lang, ETHERNET_LAN_CARDS_GETMAC, in));
      return res;
    }
    else return findAllUnixCardInfos(OPSys, lang, ETHERNET_LAN_CARDS_IPCONFIG, in);
  }

  /**
   * When MACTest.txt is readable in the working directory, its lines are rejoined with "\n" and
   * parsed as Windows output in French; otherwise the live system is scanned. The report is
   * printed and written to res.txt in UTF-8, and any exception is only printed.
   */
  public static void main(String args[]) {
    try {
      File f=new File("MACTest.txt");
      String s;
      if(f.canRead()) {
        String[] str=MyUtils.readFile(f);
        StringBuilder sb=new StringBuilder();
        for(String st:str) sb.append(st).append("\n");
        s=findAllMacLANAddresses("win","fr",sb.toString()).toString();
      }
      else {
        s=findAllMacLANAddresses().toString();
      }
      System.out.println(s);
      MyUtils.writeFile("res.txt", s, false, "UTF-8");
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}

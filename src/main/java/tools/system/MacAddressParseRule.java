/*
 * Describes one test on a single field of a card's Properties: the field must start with one word,
 * contain every listed word and contain none of the excluded ones. An empty OPsys or lang makes
 * the rule apply to any system or language. The fields are protected and read directly by
 * MacAddressParseRules in the same package.
 */
package tools.system;

public class MacAddressParseRule {
  protected String OPsys;
  protected String lang;
  protected String field;
  protected String startsWithWord;
  protected String[] containsWords;
  protected String[] notContainsWords;
  
  public MacAddressParseRule(String OPsys, String lang, String field, String startsWith, String[] contains, String[] notContains) {
    super();
    this.OPsys = OPsys;
    this.lang = lang;
    this.field = field;
    this.startsWithWord = startsWith;
    this.containsWords = contains;
    this.notContainsWords = notContains;
  }

  @Override
  public String toString() {
    StringBuilder sb=new StringBuilder()
      .append("{OPsys=").append(OPsys)
      .append(", lang=").append(lang)
      .append(", field=").append(field)
      .append(", startsWithWord=").append(startsWithWord)
      .append(", containsWords=[");
    for(int i=0; i<containsWords.length; i++) {
      sb.append(containsWords[i]);
      if(i<containsWords.length-1) sb.append(",");
    }
    sb.append("]").append(", notContainsWords=[");
    for(int i=0; i<notContainsWords.length; i++) {
      sb.append(notContainsWords[i]);
      if(i<notContainsWords.length-1) sb.append(",");
    }
    sb.append("]").append("}");
    return sb.toString();
  }
}

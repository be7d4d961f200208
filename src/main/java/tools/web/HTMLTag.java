/*
 * Holds one tag read from the text between '<' and '>': its name, a type code, its attributes and
 * the offsets where it was found. The parsing constructor strips the brackets and splits the name
 * off at the first space. It sets the type from a leading '/', a trailing '/', the SINGLETONS list
 * or a leading '!'. It then reads name="value" pairs into a sorted map. toString and getClosingTag
 * write the tag back, and HTMLDOMNode switches an opening tag to TYPE_COMPLETE once it finds the
 * tag's close.
 */
package tools.web;

import java.text.ParseException;
import java.util.Iterator;
import java.util.TreeMap;

import tools.MyUtils;

public final class HTMLTag{
    public final static int TYPE_OPEN=0;
    public final static int TYPE_CLOSE=1;
    public final static int TYPE_COMMENT=2;
    public final static int TYPE_SINGLETON=3;
    public final static int TYPE_COMPLETE=4;
    /**
     * Names treated as singletons even without a trailing slash, so HTMLDOMNode never looks for a
     * closing tag for them.
     */
    private final static String[] SINGLETONS={"meta","hr","br","img"};
    private String name;
    /**
     * Values are kept with their surrounding double quotes; a TreeMap makes toString write
     * attributes sorted by name.
     */
    private TreeMap attribs;
    private int type;
    private int boffset;
    private int eoffset;
    public HTMLTag(String name,TreeMap attribs,int type,int boffset,int eoffset){
        this.name=name;
        this.attribs=attribs;
        this.type=type;
        this.boffset=boffset;
        this.eoffset=eoffset;
    }
    public HTMLTag(String s,int boffset, int eoffset) throws ParseException{
        this.attribs=new TreeMap();
        this.boffset=boffset;
        this.eoffset=eoffset;
        this.type=TYPE_OPEN;
        // The shortest accepted tag is three characters, such as "<a>".
        if (s.length()<3){
            throw(new ParseException("Invalid tag found!",boffset));
        }
        s=s.substring(1,s.length()-1);
        s=MyUtils.removeChars(s,2," ");
        int ind=0;
        // A tag starting with '!' is stored whole under the "comment" key, with no name split and
        // no attribute parsing.
        if (s.charAt(0)!='!'){
            ind=s.indexOf(" ");
            if (ind==-1){
                this.name=s;
                s="";
            }
            else{
                this.name=s.substring(0,ind);
                s=s.substring(ind+1);
            }
            if (this.name.length()==0){
                throw(new ParseException("Invalid tag found!",boffset));
            }
            // "/p" becomes name "p" with TYPE_CLOSE.
            if (this.name.charAt(0)=='/'){
                this.name=this.name.substring(1);
                this.type=TYPE_CLOSE;
            }
            // A name such as "br/" keeps its slash in the name but is marked as a singleton.
            if (this.name.charAt(this.name.length()-1)=='/'){
                this.type=TYPE_SINGLETON;
            }
            for (int i=0;i<SINGLETONS.length;i++){
                String n=SINGLETONS[i];
                if (this.name.equals(n)){
                    this.type=TYPE_SINGLETON;
                    break;
                }
            }
            if (this.name.length()==0){
                throw(new ParseException("Invalid tag found!",boffset));
            }
        }else{
            this.name="!";
            this.type=TYPE_COMMENT;
            this.attribs.put("comment", s.substring(1));
            s="";
        }
        // Each pass reads one attribute: the name runs up to '=', and the value lies between the
        // next two double quotes. For ` class="a" id="b"`, the map gets class mapped to "\"a\""
        // and id mapped to "\"b\"". A missing '=' or an unquoted value throws.
        while(s.length()>0){
            s=MyUtils.removeChars(s,0," ");
            if (s.length()==0) break;
            ind=s.indexOf("=");
            if (ind==-1){
                throw(new ParseException("Invalid tag :"+this.name,boffset));
            }
            String anam=MyUtils.removeChars(s.substring(0,ind),1," ");
            s=s.substring(ind+1);
            ind=s.indexOf("\"");
            if (ind==-1){
                throw(new ParseException("Invalid tag parameter:"+anam,boffset));
            }
            s=s.substring(ind+1);
            ind=s.indexOf("\"");
            if (ind==-1){
                throw(new ParseException("Invalid tag parameter:"+anam,boffset));
            }
            String aval="\""+s.substring(0,ind)+"\"";
            s=s.substring(ind+1);
            attribs.put(anam, aval);
        }
    }
    public String getName(){
        return(this.name);
    }
    public String getAttribute(String attrname){
        return((String)this.attribs.get(attrname));
    }
    /**
     * Only replaces an attribute that already exists, wrapping the new value in quotes; otherwise
     * it adds nothing and returns false.
     */
    public boolean setAttribute(String attrname,String value){
        if (this.attribs.containsKey(attrname)){
            this.attribs.put(attrname,"\""+value+"\"");
            return(true);
        }
        return(false);
    }
    public int getBeginOffset(){
        return(this.boffset);
    }
    public int getEndOffset(){
        return(this.eoffset);
    }
    public void setBeginOffset(int boffset){
        this.boffset=boffset;
    }
    public void setEndOffset(int eoffset){
        this.eoffset=eoffset;
    }
    public int getType(){
        return(this.type);
    }
    public void setType(int type){
        this.type=type;
    }
    public String getClosingTag(){
        // Comments and singletons have no closing text, so nothing is printed after them.
        if ((this.type==TYPE_COMMENT)||(this.type==TYPE_SINGLETON))return("");
        return("</"+this.name+">");
    }
    @Override
    public String toString(){
        // A comment prints as "<!" followed by its stored text, without the attribute loop.
        String s="<"+(this.type==TYPE_CLOSE?"/":"")+this.name;
        if (this.type==TYPE_COMMENT){
            s+=this.attribs.get("comment");
        }else{
            Iterator it=this.attribs.keySet().iterator();
            while(it.hasNext()){
                String attr=(String)it.next();
                s+=" "+attr+"="+this.attribs.get(attr);
            }
        }
        s+=">";
        return(s);
    }
}

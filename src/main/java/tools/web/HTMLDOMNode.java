/*
 * Builds a tree of nodes from an HTML string and can print it back out as indented markup. The
 * parsing constructor first scans the text for every "<...>" span and turns each one into an
 * HTMLTag. Each tag carries offsets relative to the string given to that constructor. parse then
 * walks that tag list: gaps between tags become text children, matched open/close pairs become
 * children built recursively from the enclosed substring, and other tags become leaf children.
 * Both find methods search the subtree depth-first, and add links each child back to its parent.
 */
package tools.web;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TreeMap;

import tools.MyUtils;

public class HTMLDOMNode{
    private final static String TYPE_ROOT="root";
    /**
     * Tag name that marks a node whose content is the raw string in data rather than child nodes.
     */
    private final static String TYPE_TEXT="text";
    private HTMLDOMNode parent;
    private ArrayList nodes;
    private HTMLTag tag;
    private String data;
    /**
     * Creates a node with no children and empty text; parse uses it for leaf tags such as
     * singletons and comments.
     */
    public HTMLDOMNode(HTMLTag tag){
        this.tag=tag;
        this.data="";
        this.nodes=new ArrayList();
    }
    public HTMLDOMNode(HTMLTag tag,String htmldoc) throws ParseException{
        this.tag=tag;
        this.nodes=new ArrayList();
        if (tag.getName().equals(TYPE_TEXT)){
            this.data=htmldoc;
        }else{
            int bind;
            int eind;
            String s=htmldoc;
            int offset=0;
            ArrayList tags=new ArrayList();
            // Each pass cuts s just after the next '>' and adds that length to offset, so tag
            // offsets stay relative to htmldoc. For "a<b>c<i>" the first tag spans 1..4, s becomes
            // "c<i>" with offset 4, and the second tag spans 5..8.
            while(s.length()>0){
                bind=s.indexOf("<");
                eind=s.indexOf(">")+1;
                // A '>' before the next '<' is rejected. If there is no '>' at all, eind becomes
                // 0, so any '<' after position 0 also lands here.
                if (bind>eind){
                    throw(new ParseException("Invalid closing bracket found:"+s,offset+eind));
                }
                // Text after the last tag is not lost here; parse picks it up as trailing text.
                if (bind==-1)
                    break;
                tags.add(new HTMLTag(s.substring(bind,eind),offset+bind,offset+eind));
                s=s.substring(eind);
                offset+=eind;
            }
            for (int i=0;i<tags.size();i++){
                HTMLTag t=(HTMLTag)tags.get(i);
            }
            // The whole string is parsed with the collected tags, and each resulting child node
            // gets this node as its parent.
            parse(htmldoc,tags,0,htmldoc.length());
        }
    }
    public void add(HTMLDOMNode node){
        this.nodes.add(node);
        node.parent=this;
    }
    /**
     * Pre-order search: this node comes before its descendants, and children are visited in
     * document order.
     */
    public ArrayList find(String tagname){
        ArrayList al=new ArrayList();
        if (tag.getName().equals(tagname)){
            al.add(this);
        }
        for (int i=0;i<nodes.size();i++){
            HTMLDOMNode n=(HTMLDOMNode)nodes.get(i);
            al.addAll(n.find(tagname));
        }
        return(al);
    }
    public ArrayList find(String attrname,String value){
        ArrayList al=new ArrayList();
        String attrv=tag.getAttribute(attrname);
        if (attrv!=null){
            // HTMLTag stores attribute values wrapped in double quotes, so the stored value goes
            // through MyUtils.removeChars with the quote character before it is compared with the
            // plain value.
            if (MyUtils.removeChars(attrv,2,"\"").equals(value)){
                al.add(this);
            }
        }
        for (int i=0;i<nodes.size();i++){
            HTMLDOMNode n=(HTMLDOMNode)nodes.get(i);
            al.addAll(n.find(attrname,value));
        }
        return(al);
    }
    /**
     * Consumes the tags in order while ind tracks how far into data the children already reach.
     * Tags enclosed by a matched pair are skipped here and re-scanned by that child's own
     * constructor from its substring.
     */
    private void parse(String data,ArrayList tags,int begin,int end) throws ParseException{
        int ind=begin,eind=0;
        for (int i=0;i<tags.size();i++){
            HTMLTag t=(HTMLTag)tags.get(i);
            // The next tag starts past ind, so the gap becomes a text node, unless removeChars
            // leaves it empty. The i-- then revisits the same tag now that ind equals its start.
            if (ind!=t.getBeginOffset()){
                eind=t.getBeginOffset();
                String s=MyUtils.removeChars(data.substring(ind,eind),2," \t");
                if (!s.isEmpty()){
                    t=new HTMLTag(TYPE_TEXT,new TreeMap(),HTMLTag.TYPE_COMPLETE,ind,eind);
                    add(new HTMLDOMNode(t,s));
                }
                ind=eind;
                i--;
                continue;
            }
            // Scans forward for a closing tag of the same name while counting nesting. For
            // <div><div></div></div>, open goes 1, 2, 1, 0, so the outer div pairs with the last
            // close.
            if (t.getType()==HTMLTag.TYPE_OPEN){
                ArrayList innertags=new ArrayList();
                HTMLDOMNode n=null;
                int open=1;
                for (i++;i<tags.size();i++){
                    HTMLTag t2=(HTMLTag)tags.get(i);
                    if (t.getName().equals(t2.getName())){
                        if (t2.getType()==HTMLTag.TYPE_CLOSE){
                            open--;
                            if (open==0){
                                t.setType(HTMLTag.TYPE_COMPLETE);
                                ind=t.getEndOffset();
                                eind=t2.getBeginOffset();
                                // The child's content runs from the end of the opening tag to the
                                // start of its closing tag. The outer loop's i++ after the break
                                // steps past that closing tag.
                                n=new HTMLDOMNode(t,data.substring(ind,eind));
                                add(n);
                                ind=t2.getEndOffset();
                                break;
                            }
                        }else if (t2.getType()==HTMLTag.TYPE_OPEN){
                            open++;
                        }
                    }
                    innertags.add(t2);
                }
                if (n==null){
                    throw(new ParseException("No closing tag found for "+t,begin));
                }
                continue;
            }
            // A closing tag reaching this point had no opening tag before it at this level.
            if (t.getType()==HTMLTag.TYPE_CLOSE){
                throw(new ParseException("Invalid closing bracket found:"+t,begin));
            }
            add(new HTMLDOMNode(t));
            ind=t.getEndOffset();
        }
        // Text after the last tag, or the whole string when it has no tags, becomes a final text
        // child.
        if (ind<end){
            String s=MyUtils.removeChars(data.substring(ind,end),2," \t");
            if (!s.isEmpty()){
                HTMLTag t=new HTMLTag(TYPE_TEXT,new TreeMap(),HTMLTag.TYPE_COMPLETE,ind,end);
                add(new HTMLDOMNode(t,s));
            }
        }
    }
    public boolean setAttribute(String attrname,String value){
        return(this.tag.setAttribute(attrname, value));
    }
    /**
     * Passing null to toString turns off indentation. Children are joined by newlines, and the
     * trailing newline is cut off.
     */
    public String getInnerHtml(){
        if (tag.getName().equals(TYPE_TEXT)){
            return(data);
        }
        else if (nodes.size()>0){
            String s="";
            for (int i=0;i<nodes.size();i++){
                s+=((HTMLDOMNode)nodes.get(i)).toString(null)+"\n";
            }
            return(s.substring(0,s.length()-1));
        }
        return("");
    }
    @Override
    public String toString(){
        return(toString(""));
    }
    /**
     * A null spac prints everything without indentation; otherwise each nesting level adds one
     * space. A closing tag is written only for TYPE_COMPLETE tags, which parse sets on matched
     * pairs.
     */
    public String toString(String spac){
        String s="";
        if (!tag.getName().equals(TYPE_TEXT)){
            s+=(spac==null?"":spac)+tag.toString();
            if (tag.getType()==HTMLTag.TYPE_COMPLETE){
                s+="\n";
            }
        }
        if (tag.getName().equals(TYPE_TEXT)){
            s+=(spac==null?"":spac)+data;
        }
        else if (nodes.size()>0){
            for (int i=0;i<nodes.size();i++){
                s+=((HTMLDOMNode)nodes.get(i)).toString(spac==null?null:spac+" ")+"\n";
            }
            // Removes the newline that was appended after the last child.
            s=s.substring(0,s.length()-1);
        }
        if (!tag.getName().equals(TYPE_TEXT)){
            if (tag.getType()==HTMLTag.TYPE_COMPLETE){
                s+="\n"+(spac==null?"":spac)+tag.getClosingTag();
            }
        }
        return(s);
    }
}

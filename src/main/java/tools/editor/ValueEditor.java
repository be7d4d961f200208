package tools.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import tools.MyUtils;

/**
 * Class for simple editing of values of variables
 */
public class ValueEditor extends JPanel
{
	private static final Border bevelB=BorderFactory.createBevelBorder(BevelBorder.RAISED);

	private HashMap<String,Double> varValsMap;
	private TreeMap<VarName,Double> vmap;
	private boolean changed;

	private final JLabel keyL=new JLabel("Variable",SwingConstants.CENTER);
	private final JLabel valueL=new JLabel("Value",SwingConstants.CENTER);
	private ArrayList<JLabel> labs;
	private ArrayList<JTextField> tfs;
	private int maxtflen;
	private JPanel centerP;

	public ValueEditor(HashMap<String,Double> varValsMap)
	{
		// The caller's map is kept, and getValues writes edited values straight into it.
		this.varValsMap=varValsMap;
		vmap=new TreeMap<VarName,Double>();
		// Keys are wrapped in VarName so that rows sort by numeric suffix, for example x2 before
		// x10.
		for(String s:varValsMap.keySet()) vmap.put(new VarName(s), varValsMap.get(s));
		labs=new ArrayList<JLabel>();
		tfs=new ArrayList<JTextField>();
		maxtflen=-1;

		keyL.setBorder(new CompoundBorder(bevelB,new EmptyBorder(1,10,1,10)));
		valueL.setBorder(new CompoundBorder(bevelB,new EmptyBorder(1,12,1,12)));

		// Forces the first validate call to build the rows.
		changed=true;
	}

	public void validate()
	{
		// Rows are rebuilt only when changed is set. Otherwise only the layout is redone.
		if(changed)
		{
			removeAll();

			labs=new ArrayList<JLabel>();
			tfs=new ArrayList<JTextField>();
			for(VarName k:vmap.keySet())
			{
				labs.add(new JLabel(k.toString()));
				JTextField tf;
				// A value is shown through string concatenation, so a null value appears as
				// "null".
				if(maxtflen>0) tf=new JTextField(""+vmap.get(k),maxtflen);
				else tf=new JTextField(""+vmap.get(k));
				tf.addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent e)
					{
						JTextField tf=(JTextField) e.getSource();
						try
						{
							// This only colours the text red when it fails to parse. The field
							// still accepts the text.
							Double.parseDouble(tf.getText());
							tf.setForeground(Color.black);
						}
						catch(NumberFormatException nfe)
						{
							tf.setForeground(Color.red);
						}
					}
				});
				tfs.add(tf);
			}

			centerP=new JPanel();

			GroupLayout layout = new GroupLayout(centerP);
			centerP.setLayout(layout);
			layout.setAutoCreateGaps(true);
			layout.setAutoCreateContainerGaps(true);

			GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();

			GroupLayout.ParallelGroup pg1=layout.createParallelGroup();
			pg1.addComponent(keyL);
			for(JLabel l:labs) pg1.addComponent(l);
			hGroup.addGroup(pg1);

			GroupLayout.ParallelGroup pg2=layout.createParallelGroup();
			pg2.addComponent(valueL);
			for(JTextField tf:tfs) pg2.addComponent(tf);
			hGroup.addGroup(pg2);

			layout.setHorizontalGroup(hGroup);

			GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();

			GroupLayout.ParallelGroup pg4 = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
			pg4.addComponent(keyL).addComponent(valueL);
			vGroup.addGroup(pg4);

			// labs and tfs are built together, so index i is the same variable in both lists.
			for(int i=0;i<labs.size();++i)
			{
				GroupLayout.ParallelGroup pg5 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
				pg5.addComponent(labs.get(i));
				pg5.addComponent(tfs.get(i));
				vGroup.addGroup(pg5);
			}

			GroupLayout.ParallelGroup pg6 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
			vGroup.addGroup(pg6);

			layout.setVerticalGroup(vGroup);


			setLayout(new BorderLayout());

			add(new JScrollPane(centerP),BorderLayout.CENTER);

			changed=false;
		}
		super.validate();
	}

	private void getValues()
	{
		for(int i=0;i<labs.size();++i)
		{
			// The label text is the original string key, so this updates that key in the caller's
			// map.
			String key=labs.get(i).getText();
			try
			{
				// Text that does not parse is skipped, and the map keeps the previous value for
				// that key.
				double val=Double.parseDouble(tfs.get(i).getText());
				varValsMap.put(key,val);
			}
			catch(NumberFormatException nfe)
			{
				//ignore
			}
		}
	}

	/**
	 * Set maximum length of any of the textfields.
	 * This must be called to set the sizes at all
	 * @param chars length, as number of characters
	 */
	public void setMaxTextFieldLength(int chars)
	{
		// Scales characters to columns, for example 10 becomes 35. It only affects fields built
		// after this call.
		int len=(int)(3.5*(double) chars);
		maxtflen=len;
	}

	/**
	 * Put up as dialog representing this panel.
	 * Blocks until user presses button.
	 * @param parent parent component for dialog
	 * @param size size of dialog
	 * @param title title of window
	 * @return true of user pressed "Finished", false if they cancelled
	 */
	public boolean edit(Component parent, Dimension size, String title)
	{
		validate();
		setPreferredSize(size);
		boolean ok=MyUtils.confirm(parent, title, this, new String[]{"Finished","Cancel"}, true);
		// Values are written back only when the user finishes.
		if (ok)
			getValues();
		return ok;
	}

	/**
	 * Get the (edited) value hashmap, values of
	 * variables indexed by variable name
	 * @return map
	 */
	public HashMap getValueMap()
	{
		// The returned map is the one passed to the constructor, not a copy.
		getValues();
		return varValsMap;
	}

//The following is to deal with variables with suffixes and naturally sorting the suffix
	private class VarName implements Comparable
	{
		String s;
		public VarName(String s)
		{
			this.s=s;
		}
		public String toString()
		{
			return s;
		}
		public int compareTo(Object o)
		{
			if(o instanceof VarName)
			{
				String s2=((VarName) o).s;
				//have prefix, check if this is a suffix
				int i=0,m=Math.min(s.length(), s2.length());
				for(;i<m&&s.charAt(i)==s2.charAt(i);++i);
				try
				{
					// Both remainders must parse as integers. "x2" against "x10" compares 2 with
					// 10 and gives -1. If either remainder is not a number, such as an empty
					// remainder for equal names, the code falls back to plain string order.
					int a=Integer.parseInt(s.substring(i));
					int b=Integer.parseInt(s2.substring(i));
					if(a==b) return 0;
					// a equals b has already been handled above, so here a is strictly greater
					// than b.
					if(a>=b) return 1;
					return -1;
				}
				catch(NumberFormatException nfe)
				{
					//not having Integer suffix, use standard compare
					return s.compareTo(s2);
				}
			}
			else return -1;//nonsense ordering
		}
	}
}

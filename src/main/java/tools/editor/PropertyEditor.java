/*
 * Shows string properties in a Swing panel, one row per key with an editable value field and a
 * Delete button, plus a bottom row for adding a new key and value. The sorted map pmap holds the
 * current state, but edits stay in the text fields until getValues copies them back. Each add or
 * delete first harvests the fields, then changes pmap, sets changed and calls validate, which
 * rebuilds the whole layout. With onlyUppercase, keys that are not all uppercase are set aside and
 * merged back in by getProperty.
 */
package tools.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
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

public class PropertyEditor extends JPanel
{
	private static final Border bevelB=BorderFactory.createBevelBorder(BevelBorder.RAISED);

	/**
	 * Holds the keys excluded from editing by the onlyUppercase constructor; it is read only when
	 * onlyUppercase is true.
	 */
	private Properties outprops;
	/**
	 * Keys whose Delete button is disabled; null means every row can be deleted.
	 */
	private TreeSet<String> notdel;
	private TreeMap<String,String> pmap;
	/**
	 * Set whenever pmap changes shape, so the next validate rebuilds the rows instead of only
	 * laying them out again.
	 */
	private boolean changed;

	private JLabel keyL=new JLabel("Variable",SwingConstants.CENTER);
	private JLabel valueL=new JLabel("Value",SwingConstants.CENTER);
	private JLabel actionL=new JLabel("Action",SwingConstants.CENTER);
	private ArrayList<JLabel> labs;
	private ArrayList<JTextField> tfs;
	private ArrayList<JButton> butts;
	private JTextField newKeyTF,newValueTF;
	/**
	 * Column count for value fields; it stays -1 until setMaxTextFieldLength is called, and only
	 * positive values are applied.
	 */
	private int maxtflen;
	private JButton newB=new JButton("New");
	private JPanel centerP;

	private boolean onlyUppercase=false;

	/**
	 * Create PropertyEditor, allowing user to edit all,
	 * and add new, variables
	 * @param prop Properties to edit
	 */
	public PropertyEditor(Properties prop)
	{
		init(prop);
	}

	/**
	 * Create PropertyEditor, allowing user to edit all,
	 * and add new, variables
	 * @param prop Properties to edit
	 * @param onlyUppercase edit only variables that are uppercase; lowercase ones get appended to output anyway
	 */
	public PropertyEditor(Properties prop, boolean onlyUppercase)
	{
		this(prop, null, onlyUppercase);
	}

	/**
	 * Create PropertyEditor, allowing user to edit all, add new, and delete
	 * variables not in <code>notdel</code>
	 * @param prop Properties to edit
	 * @param onlyUppercase edit only variables that are uppercase; lowercase ones get appended to output anyway
	 */
	public PropertyEditor(Properties prop, TreeSet<String> notdel, boolean onlyUppercase)
	{
		this.onlyUppercase=onlyUppercase;
		outprops=new Properties();
		this.notdel=notdel;
		// A key stays editable only if uppercasing leaves it unchanged, so "A_1" and "123" are
		// kept while "Abc" goes to outprops.
		if(onlyUppercase)
		{
			Properties p=new Properties();
			for(String key:prop.stringPropertyNames())
			{
				if(key.toUpperCase().equals(key)) p.setProperty(key, prop.getProperty(key));
				else outprops.setProperty(key, prop.getProperty(key));
			}
			init(p);
		}
		else init(prop);
	}

	private void init(Properties prop)
	{
		pmap=new TreeMap<String,String>();
		labs=new ArrayList<JLabel>();
		tfs=new ArrayList<JTextField>();
		butts=new ArrayList<JButton>();
		maxtflen=-1;

		keyL.setBorder(new CompoundBorder(bevelB,new EmptyBorder(1,10,1,10)));
		valueL.setBorder(new CompoundBorder(bevelB,new EmptyBorder(1,12,1,12)));
		actionL.setBorder(new CompoundBorder(bevelB,new EmptyBorder(1,13,1,13)));

		// getValues runs before the put so that typed edits in existing rows survive the rebuild;
		// a new key equal to an existing one overwrites that row's value.
		newB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				getValues();
				pmap.put(newKeyTF.getText(), newValueTF.getText());
				changed=true;
				validate();
			}
		});
		newB.setMargin(new Insets(2,19,2,19));

		for(String key:prop.stringPropertyNames()) pmap.put(key,prop.getProperty(key));
		// Forces the first validate to build the rows.
		changed=true;
	}

	public void validate()
	{
		// When nothing changed, only the normal Swing validation runs, so the existing fields and
		// their typed text are kept.
		if(changed)
		{
			removeAll();

			labs=new ArrayList<JLabel>();
			tfs=new ArrayList<JTextField>();
			butts=new ArrayList<JButton>();
			for(String k:pmap.keySet())
			{
				labs.add(new JLabel(k));
				JTextField tf;
				if(maxtflen>0) tf=new JTextField(pmap.get(k),maxtflen);
				else tf=new JTextField(pmap.get(k));
				tfs.add(tf);

				JButton delb=new JButton("Delete");
				if(notdel!=null&&notdel.contains(k)) delb.setEnabled(false);
				else
				{
					// The action command carries the row's key, so one listener shape serves every
					// row.
					delb.setActionCommand(k);
					delb.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							getValues();
							pmap.remove(e.getActionCommand());
							changed=true;
							validate();
						}
					});
				}
				butts.add(delb);
			}
			newKeyTF=new JTextField();
			// When onlyUppercase is set, typed characters are uppercased so that new keys follow
			// the same rule the constructor applied.
			newKeyTF.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e)
				{
					if(onlyUppercase)
					{
						String s=""+e.getKeyChar();
						e.setKeyChar(s.toUpperCase().charAt(0));
					}
				}
				public void keyTyped(KeyEvent e)
				{
					if(onlyUppercase)
					{
						String s=""+e.getKeyChar();
						e.setKeyChar(s.toUpperCase().charAt(0));
					}
				}
				public void keyReleased(KeyEvent e)
				{
					if(onlyUppercase)
					{
						String s=""+e.getKeyChar();
						e.setKeyChar(s.toUpperCase().charAt(0));
					}
					// New is enabled only when both the key and the value fields are non-empty.
					newB.setEnabled(newKeyTF.getText().length()>0&&newValueTF.getText().length()>0);
				}
			});
			if(maxtflen>0) newValueTF=new JTextField(maxtflen);
			else newValueTF=new JTextField();
			newValueTF.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e)
				{
					newB.setEnabled(newKeyTF.getText().length()>0&&newValueTF.getText().length()>0);
				}
			});
			// The new-entry fields start empty on each rebuild, so New starts disabled.
			newB.setEnabled(false);

			centerP=new JPanel();

			GroupLayout layout = new GroupLayout(centerP);
			centerP.setLayout(layout);
			layout.setAutoCreateGaps(true);
			layout.setAutoCreateContainerGaps(true);

			GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();

			GroupLayout.ParallelGroup pg1=layout.createParallelGroup();
			pg1.addComponent(keyL);
			for(JLabel l:labs) pg1.addComponent(l);
			pg1.addComponent(newKeyTF);
			hGroup.addGroup(pg1);

			GroupLayout.ParallelGroup pg2=layout.createParallelGroup();
			pg2.addComponent(valueL);
			for(JTextField t:tfs) pg2.addComponent(t);
			pg2.addComponent(newValueTF);
			hGroup.addGroup(pg2);

			GroupLayout.ParallelGroup pg3=layout.createParallelGroup();
			pg3.addComponent(actionL);
			for(JButton b:butts) pg3.addComponent(b);
			pg3.addComponent(newB);
			hGroup.addGroup(pg3);

			layout.setHorizontalGroup(hGroup);

			GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();

			GroupLayout.ParallelGroup pg4 = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
			pg4.addComponent(keyL).addComponent(valueL).addComponent(actionL);
			vGroup.addGroup(pg4);

			// labs, tfs and butts were filled in the same pmap order, so index i picks out the
			// parts of one row.
			for(int i=0;i<labs.size();++i)
			{
				GroupLayout.ParallelGroup pg5 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
				pg5.addComponent(labs.get(i));
				pg5.addComponent(tfs.get(i));
				pg5.addComponent(butts.get(i));
				vGroup.addGroup(pg5);
			}

			GroupLayout.ParallelGroup pg6 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
			pg6.addComponent(newKeyTF).addComponent(newValueTF).addComponent(newB);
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
		// Relies on each label's text being its key and sharing its index with the matching field.
		for(int i=0;i<labs.size();++i)
		{
			String key=labs.get(i).getText();
			String val=tfs.get(i).getText();
			pmap.put(key,val);
		}
	}

	/**
	 * Set maximum length of any of the textfields.
	 * This must be called to set the sizes at all
	 * @param chars length, as number of characters
	 */
	public void setMaxTextFieldLength(int chars)
	{
		// Scales characters to columns by 3.5, so 10 gives 35. The value only applies to fields
		// created at the next rebuild.
		int len=(int)(3.5*(double) chars);
		maxtflen=len;
	}

	/**
	 * Put up as dialog representing this panel.
	 * Blocks until user presses button.
	 * @param parent parent component for dialog
	 * @param size size of dialog
	 * @return true of user pressed "Finished", false if they cancelled
	 */
	public boolean edit(Component parent, Dimension size)
	{
		// Builds the rows before the dialog sizes the panel.
		validate();
		setPreferredSize(size);
		boolean ok=MyUtils.confirm(parent, "Edit Properties", this, new String[]{"Finished","Cancel"}, true);
		// Field values are copied into pmap whether the user finished or cancelled.
		getValues();
		return ok;
	}

	/**
	 * Get the (edited) property object
	 * @return property object
	 */
	public Properties getProperty()
	{
		getValues();
		Properties prop=new Properties();
		// outprops goes in first, so a key found in both maps takes its value from pmap.
		if(onlyUppercase) prop.putAll(outprops);
		prop.putAll(pmap);
		return prop;
	}
}

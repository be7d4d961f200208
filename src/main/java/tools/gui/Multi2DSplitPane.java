/*
 * Arranges a grid of components as nested split panes. Each row becomes one Multi1DSplitPane laid
 * out along the major orientation, and the rows are stacked along the perpendicular minor
 * orientation by a chain of split panes that ends in this pane. init builds the row panes first,
 * then setSizes wires the chain and places its dividers from the minor weights, and finally each
 * cell is pushed again with its major weight. The components array and both weight arrays are kept
 * by reference, so each setter updates the array entry and the matching pane together.
 */
package tools.gui;

import java.awt.Component;
import java.awt.Dimension;

@SuppressWarnings("serial")
public class Multi2DSplitPane extends JSplitPane {
	/**
	 * Always perpendicular to the major orientation; the chain that stacks the rows splits along
	 * it.
	 */
	private int minorSplitOrientation;
	
	private Component[][] components;
	
	/**
	 * panes[i] is the chain pane whose right or bottom side holds row i+1; the last entry is this
	 * pane itself.
	 */
	private JSplitPane[] panes;
	private Multi1DSplitPane[] innerPanes;
	
	private double[][] majorResizeWeights;
	private double[] minorResizeWeights;
	
	public Multi2DSplitPane() {
		
	}
	
	public Multi2DSplitPane(Component[][] components,
			double[][] majorResizeWeights, double[] minorResizeWeights,
			int majorSplitOrientation) {
		init(components, majorResizeWeights, minorResizeWeights,
				majorSplitOrientation);
	}

	/**
	 * Needs at least one row, and major weights are indexed exactly like components.
	 */
	public final void init(Component[][] components,
			double[][] majorResizeWeights, double[] minorResizeWeights,
			int majorSplitOrientation) {
		this.components = components;
		
		if(majorSplitOrientation == JSplitPane.HORIZONTAL_SPLIT)
			minorSplitOrientation = JSplitPane.VERTICAL_SPLIT;
		else
			minorSplitOrientation = JSplitPane.HORIZONTAL_SPLIT;
		
		setOrientation(minorSplitOrientation);
		
		int rows = components.length;
		int cols = components[0].length;
		
		this.majorResizeWeights = majorResizeWeights;
		this.minorResizeWeights = minorResizeWeights;
		
		innerPanes = new Multi1DSplitPane[rows];

		for(int i = 0; i < rows; i++)
			innerPanes[i] = new Multi1DSplitPane(components[i],
					majorResizeWeights[i], majorSplitOrientation);
		
		// Has to run after innerPanes is filled, because the chain places those row panes.
		setSizes();

		// Each cell is set again so that its major weight also reaches its row pane.
		for(int i = 0; i < components.length; i++)
			for(int j = 0; j < components[i].length; j++)
				setComponent(components[i][j], i, j, majorResizeWeights[i][j]);
	}
	
	public void setComponent(Component c, int row, int col) {
		setComponent(c, row, col, null);
	}
	
	/**
	 * A null weight leaves the cell's current major weight unchanged.
	 */
	public void setComponent(Component c, int row, int col, Double majorResWeigth) {
		components[row][col] = c;
		innerPanes[row].setComponent(c, col);
		
		if(majorResWeigth != null)
			setMajorResizeWeight(row, col, majorResWeigth);
	}
	
	/**
	 * Width is the row count and height is the column count of row 0.
	 */
	public Dimension getComponentNumber() {
		return new Dimension(components.length, components[0].length);
	}
	
	public Component getComponent(int row, int col) {
		return components[row][col];
	}
	
	/**
	 * The whole chain is rebuilt so that every minor divider is placed again from the new weights.
	 */
	public void setMinorResizeWeight(int pos, double relSize) {
		minorResizeWeights[pos] = relSize;
		
		setSizes();
	}
	
	public double getMinorResizeWeight(int pos) {
		return minorResizeWeights[pos];
	}
	
	public void setMajorResizeWeight(int row, int col, double relSize) {
		majorResizeWeights[row][col] = relSize;
		innerPanes[row].setResizeWeight(col, relSize);
	}
	
	public double getMajorResizeWeight(int row, int col) {
		return majorResizeWeights[row][col];
	}
	
	/**
	 * pos counts from 1, so divider pos lies between row pos-1 and row pos.
	 */
	public void setMinorDividerSize(int pos, int size) {
		panes[pos-1].setDividerSize(size);
	}
	
	public int getMinorDividerSize(int pos) {
		return panes[pos-1].getDividerSize();
	}
	
	public void setMajorDividerSize(int row, int col, int size) {
		innerPanes[row-1].setDividerSize(col, size);
	}
	
	public int getMajorDividerSize(int row, int col) {
		return innerPanes[row-1].getDividerSize(col);
	}
	
	public void setMinorDividerLocation(int pos, int size) {
		panes[pos-1].setDividerLocation(size);
	}
	
	public int getMinorDividerLocation(int pos) {
		return panes[pos-1].getDividerLocation();
	}
	
	public void setMajorDividerLocation(int row, int col, int size) {
		innerPanes[row-1].setDividerLocation(col, size);
	}
	
	public int getMajorDividerLocation(int row, int col) {
		return innerPanes[row-1].getDividerLocation(col);
	}
	
	private void setSizes() {
		int rows = components.length;
		
		try {
			remove(1);
			remove(2);
		} catch(ArrayIndexOutOfBoundsException e) {/*no original pane set -> ignore*/}
		
		// There is one divider for each pair of adjacent rows, so a single row gives an empty
		// array.
		panes = new JSplitPane[rows-1];
		
		// With one or two rows the chain is this pane itself, as the last one is for more rows.
		JSplitPane sp = rows <= 2 ? this : new JSplitPane(minorSplitOrientation);
		if(minorSplitOrientation == JSplitPane.HORIZONTAL_SPLIT)
			sp.add(innerPanes[0], JSplitPane.LEFT, 1);
		else
			sp.add(innerPanes[0], JSplitPane.TOP, 1);
		
		// For rows = 3, step 1 puts rows 0 and 1 into a new pane, and step 2 puts that pane on the
		// left or top of this pane with row 2 on the other side.
		for(int i = 1; i < rows; i++) {
			if(i > 1) {
				JSplitPane sp_old = sp;
				
				if(i < rows-1) //undisturbed inner split pane
					sp = new JSplitPane(minorSplitOrientation);
				else //final split pane
					sp = this;
				
				if(minorSplitOrientation == JSplitPane.HORIZONTAL_SPLIT)
					sp.add(sp_old, JSplitPane.LEFT, 1);
				else
					sp.add(sp_old, JSplitPane.TOP, 1);
			}
			
			if(minorSplitOrientation == JSplitPane.HORIZONTAL_SPLIT)
				sp.add(innerPanes[i], JSplitPane.RIGHT, 2);
			else
				sp.add(innerPanes[i], JSplitPane.BOTTOM, 2);
			
			panes[i-1] = sp;
		}
		
		//set all ratios again
		double sum = minorResizeWeights[0];
		for(int i = 0; i < rows-1; i++) {
			double s = sum+minorResizeWeights[i+1];
			double ratio = sum/s;
			sum = s;
			
			panes[i].setDividerLocation(ratio);
		}
	}
}

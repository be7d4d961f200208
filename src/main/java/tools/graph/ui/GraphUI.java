package tools.graph.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.JPanel;

import tools.MyUtils;
import tools.SanityCheckException;
import tools.graph.walker.GraphNodeOrderWalker;
import tools.math.interval.real.RealInterval;

public abstract class GraphUI<T extends Comparable<T>, N extends GraphUINode<T,E>, E extends GraphUIEdge<T,N>>
extends JPanel
implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener
{
	
	private static final boolean DEBUG = false;
	
	//graph input settings
	private final int MODE_IDLE=0;
	private final int MODE_NEW_EDGE_NODRAG=1;
	private final int MODE_NEW_EDGE_DRAG=2;
	private final int MODE_MOFIFY_EDGE_DRAG=3;
	
	//vertical alignment modes for centering the view
	public static final int VIEW_ALIGN_UP=0;
	public static final int VIEW_ALIGN_CENTER=1;
	public static final int VIEW_ALIGN_DOWN=2;
	
	//root node of the graph
	private N startnode;
	
	//graphical properties:
	protected GraphUISettings settings;
	
	private boolean editable;	//does the graph can be modified?
	private boolean init;		//is this the first time to plot our tree panel?

	//global plotting bounds:
	private Rectangle drawBounds;		//boundaries for painting the graph
	
	//keeping track of the drawn nodes and edge labels by their boundaries
	private HashMap<Rectangle,N> boundNodeTable;
	private HashMap<Shape,E> boundEdgeTable;
	private FontMetrics nodeFM;
	private Rectangle bounds;
	private Point fixedRootPos;
	private Rectangle realBounds;
	
	//view transformation state
	private double translationX;
	private double translationY;
	private double scaledTranslationX;
	private double scaledTranslationY;
	private double scaling;
	private Integer lastOffsetX;
	private Integer lastOffsetY;
	
	//affine transform of the current view
	private AffineTransform tx;

	//mouse input state
	private int inputMode;
	private Point dragTarget;
	private int dragButton;

	public GraphUI(N startnode, GraphUISettings settings) {
		super();
		
		this.startnode = startnode;
		this.settings = settings;
		
		//variable initializations:
		editable = true;
		init = true;
		drawBounds = getDrawBaseBounds();
		boundNodeTable = new HashMap<Rectangle,N>();
		boundEdgeTable = new HashMap<Shape,E>();
		
		reset();
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		setFocusable(true);
		addKeyListener(this);
		
		setOpaque(true);
		setDoubleBuffered(true);
	}
	
	@Override
	public void doLayout() {
		requestFocus();
		super.doLayout();
	}
	
	//set edit capability
	public void setEditable(boolean editable) {
		this.editable=editable;
	}
	
	protected boolean isIdle() {
		return inputMode==MODE_IDLE;
	}
	
	//getter setter for diagram scaling
	public double getScaling() {
		return scaling;
	}
	public void setScaling(double scaling) {
		this.scaling = scaling;
	}
	
	/**
	 * The viewport position is the graph point at the top left corner; translation holds it scaled
	 * and negated.
	 */
	public void setViewportPosition(Point p) {
		this.translationX=-p.x*scaling;
		this.translationY=-p.y*scaling;
		
	}
	
	public Point getViewportPosition() {
		return new Point(
				(int)(-translationX/scaling),
				(int)(-translationY/scaling));
	}
	
	//resets position and scaling of the panel canvas 
	public final void reset() {
		tx = new AffineTransform();
		scaledTranslationX=scaledTranslationY=translationX=translationY=0;
		lastOffsetX = lastOffsetY = null;
		scaling=1;
		
		// set to root position
		if (startnode.getBound()!=null) {
			Point pos = new Point((int)startnode.getBound().getCenterX(),(int)startnode.getBound().getCenterY());
			centerViewPortOnAbsolutePos(pos,VIEW_ALIGN_UP);
		}
		repaint();
	}
	
	/**
	 * Expresses realPos as an offset from parentPos in units of minDistance, e.g. (150,200) from
	 * (100,100) with distance 50 gives (1,2). A zero minDistance yields infinite or NaN values.
	 */
	public static Point2D.Double computeRelativePosition(Point realPos, Point parentPos, int minDistance) {
		return new Point2D.Double(
				((double) realPos.x - parentPos.x)/minDistance,
				((double) realPos.y - parentPos.y)/minDistance);
	}
	
	/**
	 * Inverse of computeRelativePosition, truncated to whole pixels.
	 */
	public static Point computeRealPosition(Point2D.Double relativePos, Point parentPos, int minDistance) { 
		return new Point((int)(parentPos.x + relativePos.x*minDistance),(int)(parentPos.y + relativePos.y*minDistance));
	}

	
	//show the viewportPos using the alignment settings relative position inside the panel
	public void centerViewportOnViewportPos(Point viewportPos, int yAlign) {
		// Works on the caller's Point in place and converts the screen-space target to graph space
		// with the current tx.
		viewportPos.x -= getWidth()/2;
		int nodeDist = settings.getNodeDistance();
		switch (yAlign) {
		case VIEW_ALIGN_UP: 	viewportPos.y -= (nodeDist+10); break;
		case VIEW_ALIGN_CENTER: viewportPos.y -= getHeight()/2; break;
		case VIEW_ALIGN_DOWN: 	viewportPos.y -= (getHeight()-nodeDist-10); break;
		}
		try{
			tx.inverseTransform(viewportPos,viewportPos);
		} catch(NoninvertibleTransformException ex) {}
		translationX= -viewportPos.x*scaling;
		translationY= -viewportPos.y*scaling;
	}
	
	public void centerViewPortOnAbsolutePos(Point absolutePos, int yAlign) {
		
		// Places absolutePos horizontally at the panel center and vertically by yAlign; UP leaves
		// one node distance plus 10 pixels above it.
		translationX=-absolutePos.x*scaling+getWidth()/2;
		int nodeDist = settings.getNodeDistance();
		switch (yAlign) {
		case VIEW_ALIGN_UP: 	translationY=-absolutePos.y*scaling+nodeDist+10; break;
		case VIEW_ALIGN_CENTER: translationY=-absolutePos.y*scaling+getHeight()/2; break;
		case VIEW_ALIGN_DOWN: 	translationY=-absolutePos.y*scaling+getHeight()-nodeDist-10; break;
		}
	}

	public void startInputNewEdge(N sourceNode, Point startPos) {
		setSelectedItem(findClickedGraphItem(startPos));
		dragTarget = startPos;
		inputMode = MODE_NEW_EDGE_NODRAG;
		repaint();
	}
	
	//overridden painting method; centers on the root node on the first paint
	@Override
	public synchronized void paintComponent(Graphics g) {
		if (g!=null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getSize().width, getSize().height);
		}
		drawBounds = getDrawBaseBounds();
		paintComponent(g,drawBounds,null,true,false);
		
		// On the first paint node bounds exist only after layout, so the view is centered on the
		// root afterwards and the panel paints itself once more with the new translation.
		if (init) {
			Point pos = new Point(
					(int)startnode.getBound().getCenterX(),(int)startnode.getBound().getCenterY());
			centerViewPortOnAbsolutePos(pos,VIEW_ALIGN_UP);
			init = false;
			paintComponent(g);
		}
	}
	
	//method for drawing the graph with non-null margins
	public synchronized Rectangle paintComponent(Graphics g, Rectangle bounds, Point rootPos, boolean transform, boolean drawBoundingRect) {
		Graphics2D g2 = null;
		AffineTransform oldtrans = null;
		if (g!=null) {
			g2 = (Graphics2D)g;
			g2.setColor(getBackground());
			// Clears the area including the margin on both sides of the bounds.
			g2.fillRect(0, 0, bounds.x*2+bounds.width, bounds.y*2+bounds.height);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			
			if (transform) {
				//set current viewport transform:
				tx = new AffineTransform();
				// The view is rebuilt as translate, scale, translate: pending drag/zoom offsets in
				// scaledTranslation are in unscaled units, so folding them here and zeroing them
				// keeps the next paint from applying them twice.
				tx.translate(translationX, translationY);
				tx.scale(scaling, scaling);
				tx.translate(scaledTranslationX, scaledTranslationY);
				// After folding, the whole transform is captured in translationX/Y and scaling
				// alone; scaledTranslation must be zero between paints for getViewportPosition to
				// be accurate.
				translationX = tx.getTranslateX();
				translationY = tx.getTranslateY();
				scaledTranslationX = scaledTranslationY = 0;

				oldtrans = g2.getTransform();
				g2.transform(tx);
			}
		}
		
		//set extern information:
		this.bounds = bounds;
		fixedRootPos = rootPos;
		
		//initialize needed graphical objects:
		if (g2!=null)
			nodeFM = g2.getFontMetrics(settings.getNodeLabelFont());
		else
			nodeFM = getFontMetrics(settings.getNodeLabelFont());
		realBounds = new Rectangle(0,0,0,0);	//initialize real bounds for further bounding box construction
		boundNodeTable = new HashMap<Rectangle,N>();
		boundEdgeTable = new HashMap<Shape,E>();
		
		//-------------------------------------------------------------------------------------
		//layouting algorithm:
		//-------------------------------------------------------------------------------------
		
		// (1) reset bounds, drawn state, depth and leaf count of all nodes and edges
		// (2) determine the depth of each node
		// (3) for each node calculate the sum of the leaves below it (only counting children
		//     for which it is the parent with the largest depth)
		// (4) place and draw the nodes
		// (5) draw the edges
		
		//(1) reset all nodes and edges:
		ArrayList<N> nodes = (ArrayList<N>) new GraphNodeOrderWalker<T,N,E>().walk(startnode);
		for (N n : nodes) {
			// Parent sources are cleared too, since they may not appear in the walked node list.
			n.clearBounds();
			n.setDrawn(false);
			n.setDepth(-1);
			n.setSubLeafNum(0);
			for (E e : n.getParentEdges()) {
				@SuppressWarnings("unchecked")
				N t = (N)e.getSource();
				t.clearBounds();
				t.setDrawn(false);
				t.setDepth(-1);
				t.setSubLeafNum(0);
				e.setDrawn(false);
			}
		}
		//(2) correctly and uniquely determine the depth of each node; edges back to a node listed
		//    earlier (cycles, self-loops) do not deepen it:
		for (N n : nodes) {
			if (n==startnode)
				n.setDepth(0);
			if (n.isActive()) {
				for (E e : n.getChildEdges()) {
					if (e.isActive()) {
						@SuppressWarnings("unchecked")
						N target = (N)e.getTarget();
						if (n.getDepth()>=target.getDepth() && nodes.indexOf(target)>nodes.indexOf(n))
							target.setDepth(n.getDepth()+1);
					}
				}
			}
		}
		
		//(3) compute the leaf number, coupled targets only count for the parent with the maximal depth;
		//    children come first, so each parent reads finished counts
		for (int k=nodes.size()-1; k>=0; k--) {
			N n = nodes.get(k);
			if (n.isActive()) {
				for (E e : n.getChildEdges()) {
					if (e.isActive()) {
						@SuppressWarnings("unchecked")
						N target = (N)e.getTarget();
						
						// A coupled target with several parents contributes its leaves only
						// through the parent edge of maximal depth, so it is not counted twice.
						if (target.isCoupled() && getParentEdgeWithMaxDepth(target)!=e)
							continue;
						// Leaves, inactive targets and targets without counted leaves each take
						// one slot in the parent.
						if (target.isLeaf() || !target.isActive() || target.getSubLeafNum()==0) {
							target.setSubLeafNum(0);
							n.addSubLeafNum(1);
						} else {
							n.addSubLeafNum(target.getSubLeafNum());
						}
					}
				}
			} else {
				n.setSubLeafNum(0);
			}
		}

		//(4) now its time to expand all subtree elements (and set according relative positions)
		for (N n : nodes) {
			if (n==startnode) {
				Point2D.Double relPos = n.getNodePositionRatio();
				if (relPos==null)
					n.setRelativePosistion(0,0);
				else
					n.setRelativePosistion(relPos);
			}

			// A coupled node already placed through another parent is not drawn again; this keeps
			// its first bounds.
			if (!n.isCoupled() || !n.hasBounds())
				drawNode(g2,n,getParentEdgeWithMaxDepth(n));
			if (n.isActive() && !n.isLeaf()) {
				//compute edges with unique targets 
				ArrayList<E> edges = getDominantChildEdgesWithUniqueTargets(n);
				
				double[] ranges = new double[edges.size()];
				int cn = edges.size();

				/*IMPLEMENTATION NOTE: use lastMid and lastChildRan to check for conflicts of adjacent subtrees*/
				RealInterval lastChildRan = null;
				double lastMid = 0;
				for (int i=0;i<cn;i++) {
					E edge = edges.get(i);
					@SuppressWarnings("unchecked")
					N subNode = (N)edge.getTarget();
					// A subtree with k counted leaves spans k-1 slots centered on its own slot;
					// zero leaves gives -1 and a single slot.
					double childNum = subNode.getSubLeafNum()-1;
					

					// children without counted leaves take a single slot:
					if (childNum<0) {
						ranges[i]=lastMid;
						lastMid += 1;
					} else {
						//shift the range if it overlaps with the previous one:
						RealInterval ran = new RealInterval(lastMid - childNum/2.0, lastMid + childNum/2.0);
						// If this subtree's interval touches the previous one, it is shifted to
						// start half a slot after the previous upper end. Example: previous [0,2],
						// childNum 2, lastMid 3 gives [2,4], which overlaps, so it becomes
						// [2.5,4.5] with mid 3.5.
						if (lastChildRan!=null && lastChildRan.getUpper() >= ran.getLower()) {
							ran = new RealInterval(
									lastChildRan.getUpper().doubleValue()+0.5, 
									lastChildRan.getUpper().doubleValue()+childNum+0.5);
						}
						ranges[i] = ran.getMid();
						lastMid = ranges[i] + 1;
						lastChildRan = ran;
					}
				}
				//update x positions for each child node, centered below the parent:
				double shift = -(lastMid-1)/2.0;
				for (int i=0;i<cn;i++) {
					E edge = edges.get(i);
					@SuppressWarnings("unchecked")
					N subNode = (N)edge.getTarget();
					Point2D.Double relPos = subNode.getNodePositionRatio();
					
					// A stored ratio from a manual node drag takes precedence over the computed
					// layout slot.
					if (relPos==null)
						subNode.setRelativePosistion(shift + ranges[i], 1);
					else
						subNode.setRelativePosistion(relPos);
				}
			}
		}
		
		//(5) draw edges after the vertices have been placed:
		for (N n : nodes) {
			if (n.isActive()) {
				for (E e : n.getActiveChildEdges()) {
					if (e.getTarget().hasBounds())
						drawEdge(g2,e);
				}
			}
		}

		if (g !=null && drawBoundingRect) {
			//draw rectangle:
			g.setColor(Color.WHITE);
			int xl = drawBounds.x;
			int xu = drawBounds.x+drawBounds.width;
			int yl = drawBounds.y;
			int yu = drawBounds.y+drawBounds.height;
			g.drawLine(xl,yl,xu,yl);
			g.drawLine(xl,yl,xl,yu);
			g.setColor(Color.BLACK);
			g.drawLine(xu-1,yl+1,xu-1,yu-1);
			g.drawLine(xl,yu-1,xu-1,yu-1);
		}
		//set back transformation:
		if (g != null && transform)
			g2.setTransform(oldtrans);
			
		return realBounds;
	}
	
	//return the real bounds of the plotted node
	protected synchronized Rectangle drawNode(Graphics2D g2, N n, E parent) {
		//distance between parent and child nodes
		int minDistance = settings.getNodeDistance();
		
		//initialize graphical objects
		int xm,ym;
		// A node without a parent edge is the root: it is placed at fixedRootPos if given,
		// otherwise at the top center of bounds offset by its relative position times the node
		// distance.
		if (parent==null) {
			if (fixedRootPos==null) {
				Point2D.Double relpos = n.getRelativePosistion();
				if (relpos==null) {
					// A root without a relative position cannot be placed; step (4) sets one for
					// startnode before drawing it.
					throw new SanityCheckException("Invalid bounds for the node: "+n.toString(true));
				}
				xm = (int) (bounds.x + bounds.width/2 + relpos.x*minDistance);
				ym = (int) (bounds.y + relpos.y*minDistance);
			} else {
				xm = fixedRootPos.x;
				ym = fixedRootPos.y;
			}
		} else {
			Point2D.Double relpos = n.getRelativePosistion();
			Rectangle parentBound = parent.getSource().getBound();
			Point parentPos = new Point((int)parentBound.getCenterX(),(int)parentBound.getCenterY());
			Point pos = computeRealPosition(relpos,parentPos,minDistance);

			xm = pos.x;
			ym = pos.y;
		}

		
		//determine size info
		String label = n.getDataString(settings);	//node text
		Rectangle nodeBounds = null;
		if (label!=null && !label.isEmpty()) {
			Rectangle2D r = nodeFM.getStringBounds(label, g2);
			// Text nodes are 30% larger than the label, image nodes 20% larger than the image;
			// nodes with neither are circles of the unnamed-node radius.
			int w = (int)(r.getWidth()*1.3);
			int h = (int)(r.getHeight()*1.3);
			nodeBounds = new Rectangle(
					xm - w/2,
					ym - h/2,
					w,
					h);
		} else {
			//check if it has an image instead:
			Image im = n.getDataImage( (int)(nodeFM.getHeight()*1.3) );
			if (im!=null) {
				int w = (int)(im.getWidth(n)*1.2)/2;
				int h = (int)(im.getHeight(n)*1.2)/2;
				nodeBounds = new Rectangle(
						xm-w,
						ym-h,
						w*2,
						h*2);
			} else {
				int rad = settings.getUnnamedNodeRadius();
				nodeBounds = new Rectangle(xm-rad,ym-rad,rad*2,rad*2);
			}
		}
		// realBounds accumulates the union of all node bounds; it starts as an empty rectangle at
		// the origin, so the result always includes (0,0).
		realBounds = nodeBounds.union(realBounds);
		
		//number repeated edges to the same target
		HashMap<N,Integer> edgeCountTab = new HashMap<N,Integer>();
		ArrayList<E> edges = new ArrayList<E>(n.getChildEdges());
		for (E e : edges) {
			@SuppressWarnings("unchecked")
			N target = (N)e.getTarget();
			// Repeated edges to the same target are numbered 0,1,2 in child-edge order so they can
			// be drawn apart.
			int count = 0;	//counts the number of times a target repeats
			if (edgeCountTab.containsKey(target))
				count = edgeCountTab.get(target) + 1;
			e.setEdgeCount(count);
			edgeCountTab.put(target, count);
		}

		n.setBound(nodeBounds);
		
		//if g != null we can start drawing:
		n.setSelected(
				getSelectedItem()!=null && 
				getSelectedItem().isNode() &&
				n==getSelectedItem().getNode());
		
		if (g2!=null) {
			n.draw(g2,settings);
			
			//draw pending edge connection:
			if (n.isSelected() && dragTarget!=null) {
				
				MyUtils.drawArrowLine(g2, 
						new Point((int)nodeBounds.getCenterX(),(int)nodeBounds.getCenterY()),
						dragTarget,
						settings.getArrowLength(), 
						settings.getArrowWidth(), 
						settings.getEdgeColor());
			}
		}
		
		//add to bounding table:
		boundNodeTable.put(nodeBounds,n);
		
		return nodeBounds;
	}


	protected synchronized void drawEdge(Graphics2D g2, E e) {
		e.setSelected(
				getSelectedItem()!=null &&
				getSelectedItem().isEdge() &&
				e==getSelectedItem().getEdge());
		
		if (g2!=null) {
			if (e.isSelected() && dragTarget!=null) {
				N source = (N)e.getSource();
				Rectangle sourceBound = source.getBound();
				String label = e.getDataString(settings);
				
				// hide '#' labels unless unnamed edge labels are shown:
				if (label!=null && !settings.hasUnnamedEdgeLabels() && label.startsWith("#")) {
					label = null;
				}
				if (label==null) {
					MyUtils.drawArrowLine(g2, 
							new Point((int)sourceBound.getCenterX(),(int)sourceBound.getCenterY()),
							dragTarget,
							settings.getArrowLength(), 
							settings.getArrowWidth(), 
							settings.getEdgeColor());
				} else { 
					MyUtils.drawArrowLine(g2, 
							new Point((int)sourceBound.getCenterX(),(int)sourceBound.getCenterY()),
							dragTarget,
							settings.getArrowLength(), 
							settings.getArrowWidth(), 
							settings.getEdgeColor(),
							label, 
							settings.getEdgeLabelColor(),
							settings.getSelectedEdgeColor(),
							settings.getEdgeOutlineColor(),
							0);
				}
			} else {
				e.draw(g2, bounds, settings);
			}
		}
		
		// Only edges with a label bound can be clicked.
		Shape lbound = e.getLabelBound();
		if (lbound!=null)
			boundEdgeTable.put(lbound,e);
	}
	
	protected final synchronized Rectangle getDrawBaseBounds() {
		// Without a plot margin the area shrinks by 50 pixels at top and bottom only.
		Dimension d = getPlotMargin();
		if (d!=null) {
			Rectangle r =  new Rectangle(getSize());
			r.grow(-d.width, -d.height);
			return r;
		} else {
			Rectangle r =  new Rectangle(getSize());
			r.grow(0, -50);
			return r;
		}
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		requestFocus();
		if (editable) {
			checkEndOfInput(me);
			setSelectedItem(findClickedGraphItem(me.getPoint()));
			
			//middle click prints the selection:
			if (me.getButton()==MouseEvent.BUTTON2) {
				System.out.println(getSelectedItem());
			}
		} 
	}

	@Override
	public void mousePressed(MouseEvent me) {
		requestFocus();
		if (editable) {
			checkEndOfInput(me);
			setSelectedItem(findClickedGraphItem(me.getPoint()));
			// Middle press on a node starts a new edge drag, on an edge a label modify drag; any
			// other press records the point for panning.
			if (getSelectedItem()!=null && getSelectedItem().isNode() && me.getButton()==MouseEvent.BUTTON2) {
				inputMode = MODE_NEW_EDGE_DRAG;
			} else if (getSelectedItem()!=null && getSelectedItem().isEdge() && me.getButton()==MouseEvent.BUTTON2) {
				inputMode = MODE_MOFIFY_EDGE_DRAG;
			} else {
				Point pos = me.getPoint();
				lastOffsetX = pos.x;
				lastOffsetY = pos.y;
			}
			dragButton = me.getButton();
			repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		if (editable) {
			// Clearing the offsets ends a pan so the next drag starts afresh.
			lastOffsetY = null;
			lastOffsetX = null;
			if (checkEndOfInput(me)) {
				repaint();
			}
		}
	}
	
	//returns true if it was an input
	@SuppressWarnings("unchecked")
	private boolean checkEndOfInput(MouseEvent me) {
		//check end of edge input:
		if (inputMode!=MODE_IDLE) {
			// A no-drag edge ends with the left button, a drag edge with the middle button; any
			// other press still ends the input but creates nothing.
			if (
					(inputMode==MODE_NEW_EDGE_NODRAG && me.getButton()==MouseEvent.BUTTON1) ||
					(inputMode==MODE_NEW_EDGE_DRAG && me.getButton()==MouseEvent.BUTTON2) 
			) {
				//edge input went fine, lets create a new edge:
				GraphUIItemSelection<N,E> item = findClickedGraphItem(me.getPoint());
				
				N sourceNode = (N)getSelectedItem().getNode();
				N targetNode = null;
				E edge = null;
				Point2D.Double nodePositionRatio = null;
				// Released on empty space: no target node, and the release point becomes a
				// position ratio relative to the source.
				if (item==null || !item.isNode()) {
					Point pos = me.getPoint();
					try {
						tx.inverseTransform(pos,pos);
					} catch(NoninvertibleTransformException ex) {}
					int nodeDistance = settings.getNodeDistance();
					nodePositionRatio = computeRelativePosition(pos,sourceNode.getPosition(),nodeDistance);
				} else {
					targetNode = (N)item.getNode();
					//search for edge element:
					boolean found = false;
					for (E e : sourceNode.getChildEdges()) {
						// Targets are matched by identity of their data object, not by equals.
						if (e.getTarget().getData()==targetNode.getData()) {
							found = true;
							edge = e;
							break;
						}
					}
					//not found - create null edge signalling the outside algorithm it has to be added:
					if (!found) {
						edge = null;
					}
				}
				// A null edge tells createEdge that no existing edge links source and target.
				createEdge(me.getLocationOnScreen(),sourceNode,targetNode,edge);
			} else if (inputMode==MODE_MOFIFY_EDGE_DRAG && me.getButton()==MouseEvent.BUTTON2) {
				GraphUIItemSelection<N,E> targetNode = findClickedGraphItem(me.getPoint());
				E e = (E)getSelectedItem().getEdge();
				
			}
			
			// Any pending input ends here and the selection is cleared, whatever the outcome.
			setSelectedItem(null);
			dragTarget = null;
			inputMode = MODE_IDLE;
			return true;
		}
		
		return false;
	}
	
	@Override
	public void mouseEntered(MouseEvent me) {}

	@Override
	public void mouseExited(MouseEvent me) {}

	@Override
	public void mouseDragged(MouseEvent me) {
		if (editable) {
			Point pos = me.getPoint();
			try{
				tx.inverseTransform(pos,pos);
			} catch(NoninvertibleTransformException ex) {}
			
			if (inputMode==MODE_NEW_EDGE_DRAG || inputMode==MODE_MOFIFY_EDGE_DRAG) {
				//paint a bar showing node connection to the cursor position
				dragTarget = pos;
				
				//bounds are already update during the repaint sequence
				repaint();
			} else if (getSelectedItem()!=null && getSelectedItem().isNode() && getSelectedItem().getNode().isMovable() && dragButton==MouseEvent.BUTTON1) {
				//dragging the node 
				N n = (N)getSelectedItem().getNode();
				E parentEdge = getParentEdgeWithMaxDepth(n);
				int nodeDistance = settings.getNodeDistance();
				// The dragged position is stored relative to the parent of maximal depth, or to
				// the top center of drawBounds for the root.
				Point2D.Double nodePositionRatio = computeRelativePosition(pos,getParentPos(parentEdge),nodeDistance);
				n.setNodePositionRatio(nodePositionRatio);
				
				repaint();
			} else if (getSelectedItem()!=null && getSelectedItem().isEdge() && getSelectedItem().getEdge().isMovable() && dragButton==MouseEvent.BUTTON1) {
				//re-set edge label position relative to the edge midpoint
				Rectangle sr = getSelectedItem().getEdge().getSource().getBound();
				Rectangle tr = getSelectedItem().getEdge().getTarget().getBound();
				int x = ((int)sr.getCenterX()+(int)tr.getCenterX())/2;
				int y = ((int)sr.getCenterY()+(int)tr.getCenterY())/2;
				float mx = pos.x-x;
				float my = pos.y-y;
				// The label shift is a fraction of drawBounds from the edge midpoint, so it scales
				// with the panel size.
				Point2D.Double edgePositionRatio = new Point2D.Double(mx/drawBounds.width,my/drawBounds.height);
				getSelectedItem().getEdge().setEdgePositionShiftRatio(edgePositionRatio);
				repaint();
			} else {
				//move the view by dragging:
				if (lastOffsetX!=null) {
					
					pos = me.getPoint();
					int dx = pos.x-lastOffsetX;
					int dy = pos.y-lastOffsetY;
					lastOffsetX = pos.x;
					lastOffsetY = pos.y;
					
					// Pan deltas are in screen pixels but are applied after scaling in the next
					// paint.
					scaledTranslationX+=dx;
					scaledTranslationY+=dy;
					
					repaint();
				}
			}
		} 
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		// The zoom keys and space read the last mouse position, the panel's corner before a move.
		mousePos = me.getPoint();
		if (editable && inputMode==MODE_NEW_EDGE_NODRAG) {
			Point pos = me.getPoint();
			try{
				tx.inverseTransform(pos,pos);
			} catch(NoninvertibleTransformException ex) {}
			dragTarget = pos;
			repaint();
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (e.getScrollType()==MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			double f = e.getWheelRotation();
			zoom(f,e.getX(),e.getY());	//zoom is releative to mouse position
		}
	}
	
	private Point getParentPos(E parentEdge) {
		if (parentEdge==null || !parentEdge.isValid())
			return new Point(drawBounds.x+drawBounds.width/2,drawBounds.y);
		else
			return parentEdge.getSource().getPosition();
	}

	//get the parent edge with the smallest depth:
	//NOTE: decoupled nodes have ALWAYS priority
	public E getParentEdgeWithMinDepth(N node) {
		// A node that is not coupled always uses its decoupled parent edge, whatever the depths.
		if (!node.isCoupled())
			return (E)node.getDecoupledParentEdge();
		
		E found = null;
		int dep = Integer.MAX_VALUE;
		for (E e : node.getParentEdges()) {
			@SuppressWarnings("unchecked")
			N n = (N)e.getSource();
			if (n.isActive()) {
				int d = n.getDepth();
				// Only active parents with an assigned depth above the node count; null if none.
				if (d>=0 && dep>d && d<node.getDepth()) {
					found = e;
					dep = d;
				}
			}
		}
		
		return found;
	}
	
	public E getParentEdgeWithMaxDepth(N node) {
		if (!node.isCoupled())
			return (E) node.getDecoupledParentEdge();
		
		E found = null;
		int dep = -1;
		for (E e : node.getParentEdges()) {
			@SuppressWarnings("unchecked")
			N n = (N)e.getSource();
			if (n.isActive()) {
				int d = n.getDepth();
				if (d>=0 && dep<d && d<node.getDepth()) {
					found = e;
					dep = d;
				}
			}
		}
		
		return found;
	}
	
	public ArrayList<E> getDominantChildEdgesWithUniqueTargets(N node) {
		ArrayList<E> act = new ArrayList<E>();
		TreeSet<N> uniqueChildNodes = new TreeSet<N>();
		for (E e : node.getChildEdges()) {
			@SuppressWarnings("unchecked")
			N target = (N)e.getTarget();
			// Only edges that dominate their target are kept, and a coupled target is kept once.
			if (e.isActive() && getParentEdgeWithMaxDepth(target)==e
					&& ( !target.isCoupled() || !uniqueChildNodes.contains(target) )
			) {
				act.add(e);
				uniqueChildNodes.add(target);
			}
		}

		return act;
	}
	
	//move the view bounds in image space
	private void moveViewBy(int dx, int dy) {
		scaledTranslationX += dx;
		scaledTranslationY += dy;
		
		repaint();
	}
	
	//zoom around the point by zoomSteps depending on the current scaling
	private void zoom(double zoomSteps, int transX, int transY) {
		// One wheel step changes scaling by 0.1, e.g. scaling 1.0 and rotation -2 gives 1.2;
		// negative rotation zooms in. The floor of 0.1 keeps the transform invertible.
		scaling += 0.1 * (-zoomSteps);
		scaling = Math.max(0.1, scaling);
		
		//do an affine translation here to implement "zoom at pointer"
		translationX = transX;
		translationY = transY;

		try {
			// This inverse uses tx from the last paint, so it must run before the next repaint
			// replaces tx.
			Point2D p = (Point2D)tx.inverseTransform(new Point(transX,transY), new Point2D.Double());
			scaledTranslationX = -p.getX();
			scaledTranslationY = -p.getY();
			repaint();
		} catch (NoninvertibleTransformException ex) {}
	}


	private GraphUIItemSelection<N, E> findClickedGraphItem(Point p) {
		for (Rectangle r : boundNodeTable.keySet()) {
			if (tx.createTransformedShape(r).contains(p)) {
				N semNode = boundNodeTable.get(r);
				return new GraphUIItemSelection<N, E>(semNode);
			}
		}
		for (Shape r : boundEdgeTable.keySet()) {
			if (tx.createTransformedShape(r).contains(p)) {
				return new GraphUIItemSelection<N, E>( boundEdgeTable.get(r) );
			}
		}
		return null;
	}
	
	//interface methods and implementation		
	
	private Point mousePos = new Point(); //what is the current mouse position?
	
	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	private final int VIEW_X_MOVE=10;
	private final int VIEW_Y_MOVE=10;
	
	@Override
	public void keyPressed(KeyEvent e) {
		// Plus zooms in and minus zooms out around the last mouse position; '+' may come from a
		// shifted key or the keypad.
		if (e.getKeyCode()==KeyEvent.VK_PLUS || e.getKeyCode()==KeyEvent.VK_ADD || e.getKeyChar()=='+') {
			zoom(-1,mousePos.x,mousePos.y);
		} else if (e.getKeyCode()==KeyEvent.VK_MINUS) {
			zoom(+1,mousePos.x,mousePos.y);
		} else if (e.getKeyCode()==KeyEvent.VK_UP) {
			// Arrow keys pan by 10 screen pixels; up moves the content down.
			moveViewBy(0, VIEW_Y_MOVE);
		} else if (e.getKeyCode()==KeyEvent.VK_DOWN) {
			moveViewBy(0, -VIEW_Y_MOVE);
		} else if (e.getKeyCode()==KeyEvent.VK_LEFT) {
			moveViewBy(VIEW_X_MOVE, 0);
		} else if (e.getKeyCode()==KeyEvent.VK_RIGHT) {
			moveViewBy(-VIEW_X_MOVE, 0);
		} else if (e.getKeyCode()==KeyEvent.VK_BACK_SPACE) {
			reset();
		} else if (e.getKeyCode()==KeyEvent.VK_DELETE) {
			deleteSelectedItem();
		} else if (e.getKeyCode()==KeyEvent.VK_SPACE) {	//centers the selected item upon viewer bounds
			GraphUIItemSelection<N, E> sel = getSelectedItem();
			if (sel != null) {
				if (sel.isEdge()) {
					E edge = sel.getEdge();
					Point p = new Point(
							(int)((edge.getTarget().getBound().getCenterX()+edge.getSource().getBound().getCenterX())/2.0),
							(int)((edge.getTarget().getBound().getCenterY()+edge.getSource().getBound().getCenterY())/2.0)
							);
					centerViewPortOnAbsolutePos(p, VIEW_ALIGN_CENTER);
				} else {
					N node = sel.getNode();
					Point p = new Point((int)node.getBound().getCenterX(),(int)node.getBound().getCenterY());
					centerViewPortOnAbsolutePos(p,VIEW_ALIGN_CENTER);
				}
			} else {
				centerViewportOnViewportPos(new Point(mousePos),VIEW_ALIGN_CENTER);
			}
			repaint();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {	
	}
	
	public abstract void deleteSelectedItem();
	public abstract void setSelectedItem(GraphUIItemSelection<N,E> selection);
	public abstract GraphUIItemSelection<N,E> getSelectedItem();
	public abstract E createEdge(Point location, N sourceNode, N targetNode, E edge);
	public abstract Dimension getPlotMargin();
	
	private void transInfo(Point pos) {
		System.out.println("scaling:" + scaling +",trans:" + translationX + "," + translationY);
		System.out.println("Viewp:(" + getWidth() + "," + getHeight() + ")");
		System.out.println("Bounds:" + getBounds() );
		System.out.println("P orig:(" + pos.x + "," + pos.y + ")");
		System.out.println("P view mid dist:(" + (getWidth()/2-pos.x) + "," + (getHeight()/2-pos.y) + ")");
		
		try{
			tx.inverseTransform(pos,pos);
		} catch(NoninvertibleTransformException ex) {}
		
		System.out.println("P inverted:(" + pos.x + "," + pos.y + ")");

		
	}

}

/*
 * Counts, per cell of a 2D obstacle layer, how often it is reached from the analysed origins.
 * stepView sends pairs of ViewEvent line steppers out along one axis direction and scans the cells
 * between each pair every round. It increments cells where isObstacle is true and carries only
 * those runs forward, until no events remain. viewAnalyse must set obstacles before stepView or
 * isObstacle run.
 */
package voxel.functions;

import java.util.Vector;

import voxel.data.VoxelSpace;

public class PixelView  extends VoxelSpace {

	public PixelView(int nX, int nY, int nZ) {
		super(nX, nY, nZ);
	}
	
	
	//RUNS THE VIEW ANALYSIS FROM EVERY PIXEL OF THE GRID
	public void viewAnalyse(VoxelSpace obstacles){
		this.obstacles = obstacles;
		for(int x = 0; x < obstacles.nX; x++){
			for(int y = 0; y < obstacles.nY; y++){
				viewAnalyse(obstacles, x, y);
			}
		}
	}
	
	public void viewAnalyse(VoxelSpace obstacles,int x,int y){
		this.obstacles = obstacles;
		stepView(x,y,1,0);
		stepView(x,y,-1,0);
		stepView(x,y,0,1);
		stepView(x,y,0,-1);
	}
	
	VoxelSpace obstacles;
	
	/**
	 * Events sit in a flat list read in pairs (i, i+1), each pair bounding one span. plusX and
	 * plusY give the step across the span, perpendicular to the travel direction.
	 */
	public void stepView(int x,int y,int stepX,int stepY){
		
		Vector<ViewEvent> events = new Vector<ViewEvent>();
		
		ViewEvent newEvent;
		
		int plusX;
		int plusY;
		
		if(stepX != 0){
			newEvent = new ViewEvent(x,y+1,x+stepX,y);
			events.add(newEvent);
			newEvent = new ViewEvent(x,y,x+stepX,y+1);
			events.add(newEvent);
			plusX = 0;
			plusY = 1;
		}
		else{
			newEvent = new ViewEvent(x,y,x-1,y+stepY);
			events.add(newEvent);
			newEvent = new ViewEvent(x+1,y,x+2,y+stepY);
			events.add(newEvent);
			plusX = 1;
			plusY = 0;
		}
		
		Vector<ViewEvent> nextEvents = new Vector<ViewEvent>();
		
		while(events.size() > 0){
			nextEvents = new Vector<ViewEvent>();

			for(int j = 0; j < events.size(); j++){
				ViewEvent ev = events.get(j);
				ev.stepForward();
			}

			for(int i = 0; i < events.size(); i+=2){
				ViewEvent cEvent0 = events.get(i);
				ViewEvent cEvent1 = events.get(i+1);
				
				// A pair that has met in one cell is closed and dropped.
				if(cEvent0.x != cEvent1.x || cEvent0.y != cEvent1.y){
					int cX = cEvent0.x;
					int cY = cEvent0.y;
					
					// Toggles with each boundary added, so every span emits an even number of
					// events and the pairing still holds next round.
					boolean start = false;
					
					boolean value = isObstacle(cX,cY);
					if(value == true){
						apply(cX,cY,0,v -> v+1.0f);
						nextEvents.add(cEvent0);
						start = !start;
					}
					
					cX += plusX;
					cY += plusY;
					
					while(cX != cEvent1.x || cY != cEvent1.y){
						
						value = isObstacle(cX,cY);
						
						if(value == true){
							apply(cX,cY,0,v -> v+1.0f);
						}
						
						if(start != value){
							// New boundary ray from the origin (x,y) through (cX,cY), aimed at the
							// point twice as far out.
							nextEvents.add(new ViewEvent(cX,cY,cX+cX-x,cY+cY-y));
							start = !start;
						}
						cX += plusX;
						cY += plusY;
					}
					
					if(start == true){
						nextEvents.add(cEvent1);
					}
				}
				
			}
			
			events = nextEvents;
		}
	}
	
	public class ViewEvent{
		int dFast;
		int dSlow;
		
		int x;
		int y;

		int stepPX;
		int stepPY;
		int stepDX;
		int stepDY;

		double cError;
		
		/**
		 * Moves along the longer axis each step, and also along the shorter one when cError drops
		 * below 0. Example (0,0) to (5,2): cError starts at 2 and the path is (1,0), (2,1), (3,1),
		 * (4,2), (5,2).
		 */
		public ViewEvent(int startX,int startY,int endX,int endY){

			int dX = endX-startX;
			int dY = endY-startY;
			int adX = Math.abs(dX);
			int adY = Math.abs(dY);
			stepDX = Integer.signum(dX);
			stepDY = Integer.signum(dY);
			
			if(adX > adY){

				stepPX = stepDX;
				stepPY = 0;
				
				dFast = adY;
				dSlow = adX;
			}
			else{
				
				stepPX = 0;
				stepPY = stepDY;
				
				dFast = adX;
				dSlow = adY;
			}
			
			x = startX;
			y = startY;
			
			cError = dSlow/2;
		}
		
		
		public void stepForward(){
			
			cError -= dFast;
			
			if(cError < 0){
				cError += dSlow;
				x += stepDX;
				y += stepDY;
			}
			else{
				x += stepPX;
				y += stepPY;
			}
		}
	}

	/**
	 * Marks each cell after (x1,y1) up to and including (x2,y2); the start cell stays unmarked.
	 */
	public void drawLine(boolean[][] grid,int x1,int y1,int x2,int y2){
		
		ViewEvent ev = new ViewEvent(x1,y1,x2,y2);
		
		while(ev.x != x2 || ev.y != y2){
			ev.stepForward();
			grid[ev.x][ev.y] = true;
		}
	}
	
	/**
	 * True only for an in-range cell whose layer-0 value is exactly 0. Cells outside the grid give
	 * false, which closes spans at the border.
	 */
	public boolean isObstacle(int x, int y){
		if(x <= obstacles.nX-1 && x >= 0){
			if(y <= obstacles.nY-1 && y >= 0){
				if(obstacles.getValue(x, y, 0) == 0){
					return true;
				}
				else{
					return false;
				}
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
}

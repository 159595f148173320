package voxel.functions;

//THIS IS A CLASS THAT REDUCES A BOOL GRID TO A THINNED SINGLE VALUE WIDE PIXEL ('SKELETON')

/*

1: If p2 * p4 * p6 = 0
    AND p4 * p6 * p8 = 0
      THEN DELETE P1

2: If p2 * p4 * p8 = 0
    AND p2 * p6 * p8 = 0
      THEN DELETE P1

ELSE P1 IS NOT DELETED
*/

public class PixelThinning {

	boolean[][] grid;
	
	public PixelThinning(){
		
	}
	
	/**
	 * Thins the given grid in place. The loops skip the outer ring so neighbour reads stay inside.
	 * Border pixels are never removed, and grids under 3 wide on either axis change nothing.
	 */
	public void thin(boolean[][] grid){//GETS PASSED A BOOL GRID, IT THINS OUT THE 'BLACK' VALUES TO 1 PIXEL ('SKELETON')
		this.grid = grid; //SAVES THE REFERENCE TO THE GRID
		
		int nX = grid.length - 1;
		int nY = grid[0].length - 1;
		
		boolean changed = true; //VARIABLE THAT TESTS IF THE THINNING NEEDS TO FINISH (IF NOTHING CHANGES, THEN THE THINNING ITSELF IS FINISHED)
		
		boolean[][] flip = new boolean[grid.length][grid[0].length]; //NEW GRID THAT DEFINES WHICH PIXELS CHANGE. THIS VARIABLE IS NECESSASRY SO THAT THE PIXEL VALUES DON'T CHANGE DURING THE ITERATION
		
		// Each round runs both sub-passes, and it stops once a full round removes nothing.
		while(changed == true){//BEGIN ITERATION

			changed = false; //DEFAULT VALUE
			//WORKS OFF OF THE ZHANG-SUEN ALGORITHM DEFINED ABOVE
			for(int x = 1; x < nX; x++){
				for(int y = 1; y < nY; y++){//THE LOOPS GET STARTED AT 1, SO THE BORDERS DON'T NEED TO ACCOUNTED FOR
					if(test(x,y) == true){
						if(nOff(x,y,0,2,4) == true){
							if(nOff(x,y,2,4,6) == true){
								changed = true;
								flip[x][y] = true;
							}
						}
					}
				}
			}
			// Removal waits until the sub-pass ends, so all of its decisions see the same grid.
			flip(flip);//FLIPS/REMOVES PREDEFINED VALUES
			//SAME AGAIN BUT WITH DIFFERING SUMS FOR THE NEIGHBOURS
			for(int x = 1; x < nX; x++){
				for(int y = 1; y < nY; y++){
					if(test(x,y) == true){
						if(nOff(x,y,0,2,6) == true){
							if(nOff(x,y,0,4,6) == true){
								changed = true;
								flip[x][y] = true;
								
							}
						}
					}
				}
			}
			
			flip(flip);//FLIPS/REMOVES PREDEFINED VALUES
			
		}
	}
	
	void flip(boolean[][] flip){//GETS PASSED A LIST OF PIXELS TO REMOVE
		
		for(int x = 0; x < flip.length; x++){
			for(int y = 1; y < flip[0].length; y++){
				if(flip[x][y] == true){
					grid[x][y] = false;//SETS VALUES FROM TRUE TO FALSE
					flip[x][y] = false;//SETS FLIP VALUES BACK TO FALSE
				}
			}
		}
	}
	
	boolean test(int x, int y){ //TESTS THAT THE CURRENT PIXEL ISN'T ALREADY SET TO FALSE, THAN RETURNS #TRANSITIONS()==1 & 2=<#BLACKNEIGHBOURS<=6
		if(this.get(x,y) == false){
			return false;
		}
		else if(this.numberOfTransitions(x, y) != 1){
			return false;
		}
		else{
			int nT = this.numberOfBlackNeighbours(x, y);
			if(nT < 2 || nT > 6){
				return false;
			}
			else{
				return true;
			}
		}
	}
	
	boolean get(int x, int y){
		return grid[x][y];
	}
	
	/**
	 * Directions run round the pixel: 0 is (x, y+1), 2 is (x+1, y), 4 is (x, y-1), 6 is (x-1, y),
	 * and the odd ones are the diagonals between. Direction d is p(d+2) in the header, so 0,2,4 is
	 * p2*p4*p6.
	 */
	boolean getNb(int x, int y, int dir){//GET NEIGHBOURS IN THE GRID
		if(dir == 0){
			return get(x, y+1);
		}
		else if(dir == 1){
			return get(x+1, y+1);
		}
		else if(dir == 2){
			return get(x+1, y);
		}
		else if(dir == 3){
			return get(x+1, y-1);
		}
		else if(dir == 4){
			return get(x, y-1);
		}
		else if(dir == 5){
			return get(x-1, y-1);
		}
		else if(dir == 6){
			return get(x-1, y);
		}
		else if(dir == 7){
			return get(x-1, y+1);
		}
		else{
			return true; //ERROR!!
		}
		
		
		
	}
	
	int numberOfBlackNeighbours(int x, int y){//COUNTS BLACK NEIGHBOURS
		int nT = 0;
		
		for(int i = 0; i < 8; i++){
			
			if(this.getNb(x, y, i) == true){
				nT++;
			}
			
		}
		
		return nT;
	}

	/**
	 * The wrap (i+1)%8 compares 7 with 0. One transition means the black neighbours form a single
	 * run around the pixel.
	 */
	int numberOfTransitions(int x, int y){ //GETS WHITE-BLACK TRANSITIONS

		int nT = 0;
		
		for(int i = 0; i < 8; i++){
			int next = (i+1)%8;
			if(this.getNb(x, y, i) == false){
				if(this.getNb(x, y, next) == true){
					nT++;
				}
			}
		}
		
		return nT;
	}
	
	boolean nOff(int x, int y, int dir1, int dir2, int dir3){

		if(this.getNb(x, y, dir1) == true){
			if(this.getNb(x, y, dir2) == true){
				if(this.getNb(x, y, dir3) == true){
					return false; //if all the pixels are black, then return false
				}
			}
		}
		
		return true; //if there's at least one white pixel in the given directions, then return true
	}
}

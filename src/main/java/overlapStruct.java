/**
 * Holds an overlap region: a float grid, its corner coordinates, its width and height, and a file
 * index. flushData resets every field except the grid to zero.
 */
public class overlapStruct {
    public float[][] overlap;
    double overlap_ULX;
    double overlap_ULY;
    double overlap_LRX;
    double overlap_LRY;
    int overlapWidth;
    int overlapHeight;
    int fileindex;

    public overlapStruct(){
        flushData();
    }

    public void flushData(){
        overlap_ULX = 0.0;
        overlap_ULY = 0.0;
        overlap_LRX = 0.0;
        overlap_LRY = 0.0;
        overlapWidth = 0;
        overlapHeight = 0;
        fileindex = 0;
    }
}

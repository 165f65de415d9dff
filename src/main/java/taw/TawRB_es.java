/*
 * Spanish-language bundle that reuses the base class's contents unchanged.
 */
package taw;

public class TawRB_es extends TawRB {
    
     public Object[][] getContents() {
        return TawRB.contents;
    }
}

/*
 * Spain-specific bundle returning the same shared contents as its parents.
 */
package taw;

public class TawRB_es_ES extends TawRB_es {
    
    public Object[][] getContents() {
        return TawRB.contents;
    }
}

package taw;

import java.util.Comparator;

/**
 * Orders objects by the natural order of their toString text.
 */
class ComparatorUrl implements Comparator
{
    public ComparatorUrl()
    {
    }

    public int compare(Object obj, Object obj1)
    {
        return obj.toString().compareTo(obj1.toString());
    }

    public boolean equals(Object obj)
    {
        return false;
    }
}

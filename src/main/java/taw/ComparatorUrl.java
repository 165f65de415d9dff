/*
 * Orders any two objects by comparing their toString() text lexicographically and
 * case-sensitively.
 */
package taw;

import java.util.Comparator;

class ComparatorUrl implements Comparator
{
    public ComparatorUrl()
    {
    }

    public int compare(Object o1, Object o2)
    {
        return o1.toString().compareTo(o2.toString());
    }

    public boolean equals(Object obj)
    {
        return false;
    }
}

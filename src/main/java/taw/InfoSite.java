package taw;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * One checked page: counts per priority and type, their A / M strings, and the source and report
 * files.
 */
class InfoSite implements Serializable
{
    int t1A; //Numero de problemas de prioridad 1 y tipo A en la pagina
    int t1M; //Numero de problemas de prioridad 1 y tipo M en la pagina
    int t2A; //Numero de problemas de prioridad 2 y tipo A en la pagina
    int t2M; //Numero de problemas de prioridad 2 y tipo M en la pagina
    int t3A; //Numero de problemas de prioridad 3 y tipo A en la pagina
    int t3M; //Numero de problemas de prioridad 3 y tipo M en la pagina
    String t1; //Problemas de prioridad 1 en la pagina, como "A / M"
    String t2; //Problemas de prioridad 2 en la pagina, como "A / M"
    String t3; //Problemas de prioridad 3 en la pagina, como "A / M"
    String url; //URL del sitio
    File source = null; //Fuente del sitio
    File informe = null; // Informe del sitio en HTML
    RevisionManual revisionManual = null;
    Hashtable problemas; //Tabla de problemas

    public InfoSite(int t1A, int t1M, int t2A, int t2M, int t3A, int t3M, String url, File source, Hashtable problemas)
    {
        this.t1A = t1A;
        this.t1M = t1M;
        this.t2A = t2A;
        this.t2M = t2M;
        this.t3A = t3A;
        this.t3M = t3M;
        // t1 to t3 are derived from the counts, e.g. 4 and 2 give 4 / 2; setNumeroProblemas keeps
        // them in step.
        this.t1 = t1A + " / " + t1M;
        this.t2 = t2A + " / " + t2M;
        this.t3 = t3A + " / " + t3M;
        this.url = url;
        this.source = source;
        this.problemas = problemas;
    }

    Hashtable getProblemas()
    {
        return problemas;
    }

    Hashtable getProblemas(String prioridad)
    {
        // Returns null when the table has no entry for that priority.
        return (Hashtable) problemas.get(prioridad);
    }

    public boolean equals(Object objeto)
    {
        // Sites are equal when their URLs match; comparing with a non-InfoSite throws
        // ClassCastException.
        return url.equals(((InfoSite) objeto).url);
    }

    public RevisionManual getRevisionManual()
    {
        return revisionManual;
    }

    public void setRevisionManual(RevisionManual revisionManual)
    {
        this.revisionManual = revisionManual;
    }

    //Obtiene el numero de problemas de una prioridad y tipo.
    int getNumeroProblemas(String k)
    {
        // k is a priority digit followed by a type letter, e.g. 2A, and needs at least two
        // characters; any letter other than A reads the M count, and any other digit gives 0.
        if (k.charAt(0) == '1')
        {
            if (k.charAt(1) == 'A')
            {
                return t1A;
            }
            return t1M;
        }
        else if (k.charAt(0) == '2')
        {
            if (k.charAt(1) == 'A')
            {
                return t2A;
            }
            return t2M;
        }
        else if (k.charAt(0) == '3')
        {
            if (k.charAt(1) == 'A')
            {
                return t3A;
            }
            return t3M;
        }
        return 0;
    }

    //Establece el numero de problemas de una prioridad y tipo.
    void setNumeroProblemas(String k, int val)
    {
        // Uses the same key format as getNumeroProblemas; an unknown digit changes nothing.
        if (k.charAt(0) == '1')
        {
            if (k.charAt(1) == 'A')
            {
                this.t1A = val;
            }
            else
            {
                this.t1M = val;
            }
            t1 = t1A + " / " + t1M;
        }
        if (k.charAt(0) == '2')
        {
            if (k.charAt(1) == 'A')
            {
                t2A = val;
            }
            else
            {
                this.t2M = val;
            }
            t2 = t2A + " / " + t2M;
        }
        if (k.charAt(0) == '3')
        {
            if (k.charAt(1) == 'A')
            {
                t3A = val;
            }
            else
            {
                this.t3M = val;
            }
            t3 = t3A + " / " + t3M;
        }
    }

    public File getInforme()
    {
        return informe;
    }

    public void setInforme(File informe)
    {
        this.informe = informe;
    }

    public File getSource()
    {
        return source;
    }

    public void setSource(File source)
    {
        this.source = source;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}

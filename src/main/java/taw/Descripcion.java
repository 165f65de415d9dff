/*
 * Pairs a description text with its priority string, which ExportarXML uses as the key into each
 * page's problem table.
 */
package taw;

class Descripcion
{
    String descripcion;
    String prioridad;

    public Descripcion(String descripcion, String prioridad)
    {
        this.descripcion = descripcion;
        this.prioridad = prioridad;
    }

    String getDescripcion()
    {
        return descripcion;
    }

    String getPrioridad()
    {
        return prioridad;
    }
}

package taw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/** Esta clase se encarga de generar un resumen completo de problemas encontrados por TAW en las
 * URLS analizadas. */
class Resumen {

  /** Variable auxiliar donde se almacenan los datos de las URLs que TAW analizó. */
  private static Vector datos;

  /** Genera el resumen general de problemas encontrados en un fichero temporal en la carpeta de
   * informes de TAW.
   * @param tawTableAnalysis  Tabla de datos con las URLs que se han analizado actualmente.
   * @param resumen  si es false el resumen incluirá todas las páginas, si es true solo las seleccionadas.
   * @return Fichero generado. */
  public static File crearResumen(TAWInternalTable tawTableAnalysis, boolean resumen)
   throws IOException {

    // datos is a static field that getErroresResumen and mostrarError read, so it must be filled
    // before any of them runs. Two calls at the same time would share it.
    datos = getInfoSites(tawTableAnalysis, resumen);

    // INICIO
    File fTmp = File.createTempFile("taw",".htm",new File(TAWDatos.path+TAWDatos.dir+"informes"));
    // The file is deleted when the JVM exits, so callers must use it before then.
    fTmp.deleteOnExit();
    PrintWriter pw = new PrintWriter(new FileOutputStream(fTmp));
    pw.print("<!--  RESUMEN TAW  -->");

    pw.print("<DIV class=T_negro>");
    pw.print("<IMG alt=\"Logotipo TAW\" hspace=5 src=\"file:///"+TAWDatos.path+
     "/imagenes/AD_taw.gif\" align=left border=0>");
    pw.print("<BR><BR>TAW version "+TAWMain.rb.getString("Aplicacion.Version"));
    pw.print(" ("+TAWDatos.dateFormat.format(new Date())+") ");
    pw.print("<BR>"+TAWMain.inf.getString("NormasValidacion"));
    pw.print("</DIV><BR><BR><DIV class=T_t2>");

    pw.print(TAWMain.inf.getString("PaginasAnalizadas"));
    pw.print("</DIV><BR>");
    pw.print("<div class=T_texto>");

    // Uses the plural text for two or more pages. One page, or none, gets the single-page text.
    if (datos.size()>1) {
      pw.print(TAWMain.inf.getString("NumeroPaginas.Parte1"));
      pw.print(datos.size());
      pw.print(TAWMain.inf.getString("NumeroPaginas.Parte2"));
    }
    else {
      pw.print(TAWMain.inf.getString("NumeroPaginas.UnaPagina"));
    }
    pw.print("<br>");

    for (int i = 0; i<datos.size(); i++) {
      pw.print(" "+((InfoSite)datos.elementAt(i)).url+"<br>");
    }
    pw.print("</div>");

    pw.println();
    pw.println("<!--  PROBLEMAS ENCONTRADOS  -->");
    pw.println();
    pw.println("<link rel=\"stylesheet\" href=\"file:///"+TAWDatos.path+
     "/infoTaw/css/default.css\">");
    pw.println("<br clear=all><br><br>");
    pw.println("<div class=T_t2>");
    pw.println(TAWMain.inf.getString("ProblemasEncontrados"));
    pw.println("</div>");
    pw.println();

    int nProblemas1, nProblemas2, nProblemas3;
    int nProblemas1m, nProblemas2m, nProblemas3m;
    // The totals are computed before the heading because the heading prints them.
    nProblemas1 = getErroresResumen("1A");
    nProblemas1m = getErroresResumen("1M");
    pw.println("<!--  PROBLEMAS TIPO 1  -->");
    pw.println("<div><br><br>");
    pw.println("<a name=1></a>");
    pw.println("<div class=T_t3>");
    pw.println("<img src=\"file:///"+TAWDatos.path+"/imagenes/1a.gif\" alt=\""+
      TAWMain.inf.getString("Tipo1.Alt")+"\" title=\""+
      TAWMain.inf.getString("Tipo1.Alt")+"\">");
    pw.println(TAWMain.inf.getString("Tipo1.Cabecera.Parte1")+" "+nProblemas1+" ");
    pw.println(TAWMain.inf.getString("Tipo1.Cabecera.Parte2")+" "+nProblemas1m+" ");
    pw.println(TAWMain.inf.getString("Tipo1.Cabecera.Parte3"));
    pw.println("</div>");
    pw.println("</div><br>");
    pw.println();

    pw.println("<!--  Automatico  -->");
    if (nProblemas1>0) mostrarError("1A",pw);
    if (nProblemas1m>0) {
      pw.println();
      pw.println("<!--  Manual  -->");
      pw.println("<br><div class=T_texto>");
      pw.println("<b><img src=\"file:///"+TAWDatos.path+"/imagenes/pregunta.gif\" alt=\""+
        TAWMain.inf.getString("Manual.Alt")+"\" title=\""+
        TAWMain.inf.getString("Manual.Alt")+"\" align=absmiddle> ");
      pw.println(TAWMain.inf.getString("Manual.Cabecera"));
      pw.println("</b></div><br>");
      mostrarError("1M",pw);
    }

    pw.println();
    nProblemas2 = getErroresResumen("2A");
    nProblemas2m = getErroresResumen("2M");
    pw.println();
    pw.print("<!--  PROBLEMAS TIPO 2  -->");
    pw.print("<div class=T_texto>");
    pw.print("<br><br><br>");
    pw.print("<a name=2></a>");
    pw.print("<div class=T_t3>");
    pw.print("<img src=\"file:///"+TAWDatos.path+"/imagenes/2a.gif\" alt=\""+
     TAWMain.inf.getString("Tipo2.Alt")+"\" title=\""+
     TAWMain.inf.getString("Tipo2.Alt")+"\">");
    pw.print(TAWMain.inf.getString("Tipo2.Cabecera.Parte1")+" "+nProblemas2+" ");
    pw.print(TAWMain.inf.getString("Tipo2.Cabecera.Parte2")+" "+nProblemas2m+" ");
    pw.print(TAWMain.inf.getString("Tipo2.Cabecera.Parte3"));
    pw.print("</div>");
    pw.print("</div><br>");
    if (nProblemas2>0) mostrarError("2A",pw);
    if (nProblemas2m>0) {
      pw.println();
      pw.print("<!--  Manual  -->");
      pw.print("<br><div class=T_texto>");
      pw.print("<b><img src=\"file:///"+TAWDatos.path+"/imagenes/pregunta.gif\" alt=\""+
        TAWMain.inf.getString("Manual.Alt")+"\" title=\""+
        TAWMain.inf.getString("Manual.Alt")+"\" align=absmiddle> ");
      pw.print(TAWMain.inf.getString("Manual.Cabecera"));
      pw.print("</b></div><br>");
      mostrarError("2M",pw);
    }
    pw.println();

    pw.println();
    nProblemas3 = getErroresResumen("3A");
    nProblemas3m = getErroresResumen("3M");
    pw.print("<!--  PROBLEMAS TIPO 3  -->");
    pw.print("<div class=T_texto>");
    pw.print("<br><br><br>");
    pw.print("<a name=3></a>");
    pw.print("<div class=T_t3>");
    pw.print("<img src=\"file:///"+TAWDatos.path+"/imagenes/3a.gif\" alt=\""+
      TAWMain.inf.getString("Tipo3.Alt")+"\" title=\""+
      TAWMain.inf.getString("Tipo3.Alt")+"\">");
    pw.print(TAWMain.inf.getString("Tipo3.Cabecera.Parte1")+" "+nProblemas3+" ");
    pw.print(TAWMain.inf.getString("Tipo3.Cabecera.Parte2")+" "+nProblemas3m+" ");
    pw.print(TAWMain.inf.getString("Tipo3.Cabecera.Parte3"));
    pw.print("</div>");
    pw.print("</div><br>");
    if (nProblemas3>0) mostrarError("3A",pw);
    if (nProblemas3m>0) {
      pw.println();
      pw.print("<!--  Manual  -->");
      pw.print("<br><div class=T_texto>");
      pw.print("<b><img src=\"file:///"+TAWDatos.path+"/imagenes/pregunta.gif\" alt=\""+
        TAWMain.inf.getString("Manual.Alt")+"\" title=\""+
        TAWMain.inf.getString("Manual.Alt")+"\" align=absmiddle>");
      pw.print(TAWMain.inf.getString("Manual.Cabecera"));
      pw.print("</b></div><br>");
      mostrarError("3M",pw);
    }

    pw.println();
    pw.print("</FONT></FONT></B><BR><BR></DIV></DIV>");
    pw.print("</BODY></HTML>");

    pw.flush();
    pw.close();

    // Clears the shared vector so the site data is not kept after the report is written.
    datos = null;

    return fTmp;
  }

  /** Suma el número total de errores detectados por TAW para un tipo determinado en todos los sitios analizados.
   * @param tipo  Tipo de error a sumar (1A, 1M, 2A, 2M, 3A o 3M).
   * @return Número total de errores detectados. */
  private static int getErroresResumen(String tipo) {

    int numErroresResumen=0;

    for (int i=0; i<datos.size(); i++) {
      // Adds up the totals of every site, for example 3 and 2 "2A" problems give 5. Each section
      // below is written only when its total is above zero.
      numErroresResumen += ((InfoSite)datos.elementAt(i)).getNumeroProblemas(tipo);
    }

    return numErroresResumen;
  }

  /** Genera un resumen de los errores encontrados por TAW y de las
   * páginas web que los contienen.
   * @param tipo  Tipo de errores a mostrar (1A, 1M, 2A, 2M, 3A y 3M).
   * @param pw  Canal donde se hace la copia. */
  private static void mostrarError (String tipo, PrintWriter pw) {

    String codigo, texto;
    Vector p;
    Hashtable ht;
    int contador=0, contadorErrores=0;
    Problema problema;

    // Copia los códigos de error en un vector.
    p = new Vector(TAWDatos.descripciones.keySet());
    // Ordena el vector por código de error.
    Collections.sort(p, TAWDatos.comparatorCodigos);

    texto = "";
    String url = "";
    Vector problemas= null;

    // Recorre todos los códigos de error
    for (int k=0; k<p.size(); k++) {
      contadorErrores =0;
      codigo = (p.elementAt(k)).toString();
      // Si el código corresponde con el tipo de error que se quiere mostrar...
      if (((Descripcion)TAWDatos.descripciones.get(codigo)).getPrioridad().equals(tipo)) {
        // texto and contadorErrores start empty for each code, so one code's pages never carry
        // into the next.
        contador = 1;
        texto="";
        contadorErrores =0;
        // Recorre todos los sitios analizados por TAW para localizar los problemas de ese tipo.
        for (int i=0; i<datos.size(); i++) {
          int numOcurrenciasProblema = 0;
          // Obtiene todos los problemas de un determinado tipo encontrados en un sitio.
          ht = ((InfoSite)datos.elementAt(i)).getProblemas(tipo);
          // A site with no problems of this type gives null and adds nothing.
          if (ht!=null) {
            // Obtiene el vector de ocurrencias de ese problema.
            problemas = (Vector)ht.get(codigo);
            // Si el problema no se ha encontrado en ese sitio, lo ignora.
            if (problemas!=null) {
              // Recorre las ocurrencias del problema.

              if (tipo.charAt(1)=='M') {
                // Tipo manual: solo cuenta las ocurrencias no validadas
                for (int j = 0; j<problemas.size(); j++) {
                  problema = (Problema)problemas.elementAt(j);
                  if (!problema.isValidado()) numOcurrenciasProblema++;
                }
              }
              else {
                // Automatic types count every stored occurrence.
                numOcurrenciasProblema = problemas.size();
              }

              // Counts the page only when it has at least one occurrence left. A manual problem
              // whose occurrences are all validated adds no page and no text.
              if (numOcurrenciasProblema>0) {
                contadorErrores ++;
                url = ((InfoSite)datos.elementAt(i)).url;
                // Genera un contador con el número de problemas de ese tipo detectados en esa página.
                String errorSuffix =  (numOcurrenciasProblema>1?
                  TAWMain.inf.getString("Ocurrencias"):
                  TAWMain.inf.getString("Ocurrencia"));
                texto+="<div class=T_texto>"+url+
                  "  <i>("+numOcurrenciasProblema+" "+
                  errorSuffix+")</i>";
                texto +="</div>";
              }
            }
          }
        }

        // The header for a code is written only if at least one page added text, so codes with no
        // pending occurrences are left out.
        if (!texto.equals("")) {
          // Muestra el nombre del problema seguido de las páginas que lo contienen.
          pw.print("<br><div class=T_t1>&nbsp;<a class=T_enlace href=\"file:///"+TAWDatos.path+
           "/infoTaw/info"+codigo+".htm\">&nbsp;inf&nbsp;</a>  ");
          if (tipo.charAt(1)=='M') pw.print(
           "<img src=\"file:///"+TAWDatos.path+"/imagenes/pregunta.gif\" alt=\""+
           TAWMain.inf.getString("Manual.Alt")+"\" align=absmiddle>");
          // Each code is written as an anchor named after the code, so it can be the target of a
          // link.
          pw.print("<a name="+codigo+">  "+codigo+": ");
          // contadorErrores counts pages, not occurrences. Three pages with 5 occurrences in total
          // print "(3 páginas)".
          pw.println(((Descripcion)TAWDatos.descripciones.get(codigo)).getDescripcion() + " <i class=\"T_texto\">("+
            contadorErrores+" páginas)</i></div>");
          pw.println(texto);
        }

      } // if
    } // for
  }

  /** Genera un listado con las recomendaciones no validadas de un tipo determinado.
   * @param tipo  Tipo de problema a mostrar (1A, 1M, 2A, 2M, 3A, 3M).
   * @param pw  Canal donde se hace la copia.  */
  private static void mostrarRecomendaciones (String tipo, PrintWriter pw) {
    Problema problema;
    int i;

    Vector p = (Vector)TAWDatos.recomendaciones.get(tipo);

    // A type with no stored recommendations writes nothing.
    if (p!=null) {
      for (i=0; i<p.size(); i++) {

        problema = (Problema)p.elementAt(i);

        // Only recommendations not yet validated are listed.
        if (!problema.isValidado()) {
          pw.print("<br><div class=T_t1>&nbsp;<a class=T_enlace href=\"file:///"+TAWDatos.path+
           "/infoTaw/info"+problema.getCodigo()+".htm\">&nbsp;inf&nbsp;</a>  ");
          pw.print("<img src=\"file:/"+TAWDatos.path+"/imagenes/aviso.gif\" alt=\""+
            TAWMain.inf.getString("Recomendaciones.Alt")+"\" align=absmiddle>");
          pw.print("<a name="+problema.getCodigo()+">  "+problema.getCodigo()+": ");
          pw.println(((Descripcion)TAWDatos.descripciones.get(problema.getCodigo())).getDescripcion() +" </div>");
        }
      }
    }
  }

   /** Obtiene la información de los sitios analizados; si resumen es true, solo la de las filas seleccionadas. */
  private static Vector getInfoSites(TAWInternalTable tawTableAnalysis, boolean resumen) {

    Vector infoSitesData = new Vector();

    TAWInternalTableModel modelTableAnalysis = tawTableAnalysis.getModelo();

    for (int i=0; i< modelTableAnalysis.getRowCount(); i++) {
      // When resumen is true, only the selected rows are taken. Table order is kept in every case.
      if (!resumen || (resumen && tawTableAnalysis.isRowSelected(i)))
        infoSitesData.add(modelTableAnalysis.getInfoSite(i));
    }

    return infoSitesData;
  }
}

/*
 * Produces an HTML accessibility report by copying a page's source file token by token and
 * appending a summary of the problems found. imprimirInforme reads the page with
 * HtmlStreamTokenizer and echoes each token to the report file one step late. Along the way it
 * rewrites BASE, SCRIPT, HEAD, BODY, META refresh, FRAMESET and FRAME tags. For every start tag it
 * runs the rules from TAWDatos.etiquetas through comprobarEtiqueta, which writes a linked marker
 * icon through imprimeImagen. At end of input escribirReporte appends per-type sections, using
 * mostrarError and imprimirCabeceraCodigo, and a totals table. The helpers read static fields that
 * imprimirInforme assigns first, so they depend on that call having run.
 */
package taw;

import adc.parser.HtmlException;
import adc.parser.HtmlStreamTokenizer;
import adc.parser.HtmlTag;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.RESyntax;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All members are static; one report is produced per call of imprimirInforme, sharing the fields
 * below.
 */
class Informe {
  /**
   * Report file being written; imprimeImagen builds its marker links from this path so they point
   * back into the same file.
   */
  static File informe;

  /**
   * Detail modes read by mostrarError: LINEA lists line numbers separated by commas, REDUCIDO
   * lists at most ten lines per code with their tags, COMPLETO lists every line with its tag.
   */
  static public final int LINEA = 0;
  static public final int REDUCIDO = 1;
  static public final int COMPLETO = 2;
  /**
   * Overwritten from Configuracion.detalle at the start of each report.
   */
  private static int detalles = LINEA;
  /**
   * When true, each marker's ALT and title text also carries the description of its code.
   */
  private static boolean altDescripcion = false;
  /**
   * When false, SCRIPT elements are wrapped in HTML comments in the copied page.
   */
  private static boolean javascript = false;
  /**
   * Map from a type key such as "1A" or "2M" to a Hashtable of code to Vector of Problema; taken
   * from the site and set to null after a successful report.
   */
  private static Hashtable problemas;

  /**
   * Line of the token being processed, read by comprobarEtiqueta when it builds a Problema to look
   * up.
   */
  private static int numLinea;

  /**
   * Crea un archivo temporal en el directorio indicado,
   * con el prefijo y el sufijo indicados
   */
  public static File crearFicheroInforme(String directorio, String prefijo, String sufijo) throws IOException {
    // File.createTempFile throws IllegalArgumentException when the prefix is shorter than three
    // characters, and IOException when the file cannot be created in that directory.
    File temp = File.createTempFile(prefijo, sufijo, new File(directorio));
    // Deletion happens only when the JVM terminates normally.
    temp.deleteOnExit();  //Al terminar la aplicacion, borramos los ficheros
    return (temp);
  }

  /**
   * Metodo para el an\u00E1lisis de las etiquetas
   */
  public static void imprimirInforme(File informe, InfoSite site) throws IOException {
    // Snapshot of site data and configuration into the static fields that the helpers read later.
    problemas = site.getProblemas();
    Informe.informe = informe;
    detalles = Configuracion.detalle;
    altDescripcion = Configuracion.altDescripcion;
    javascript = Configuracion.enableJavascript;

    // Starts as the site address; a BASE tag's href replaces it before it is written into the
    // copy.
    String url = site.url;
    File source = site.source;

    PrintWriter pw = null;
    BufferedReader br = null;
    HtmlStreamTokenizer st;
    // toPrint and space hold the previous token, printed at the top of the next iteration, so any
    // marker comprobarEtiqueta writes while handling a tag lands in front of that tag in the
    // output.
    String toPrint = "";
    String space = "";
    // Counts every tag, end tags included, starting at 1; passed to Problema to identify the
    // occurrence.
    int numeroTag = 0;
    // Used as 0/1 flags: base and stylesheet already inserted, report banner already written,
    // inside a disabled script.
    int baseIncluida = 0;
    int inicioInforme = 0;
    int javascriptActivado = 0;

    try {
      br = new BufferedReader(new FileReader(source));
      pw = new PrintWriter(new FileOutputStream(informe));
      st = new HtmlStreamTokenizer(br);  //Accedemos al analizador del codigo HTML
      HtmlTag tag = new HtmlTag();

      while (st.nextToken() != HtmlStreamTokenizer.TT_EOF) {
        int tokenType = st.getTokenType();
        numLinea = st.getLineNumber();

        pw.print(space);
        pw.print(toPrint);
        // Whitespace read with the current token is held back and printed just before it on the
        // next pass.
        space = st.getWhiteSpace().toString();

        //Texto
        if (tokenType == HtmlStreamTokenizer.TT_TEXT) {
          toPrint = st.getStringValue().toString();
          // Inside a disabled script, text containing "-->" would end the comment opened at the
          // SCRIPT tag, so "<!-- " is appended to reopen it; "a --> b" becomes "a --> b<!-- ".
          if (javascriptActivado != 0 && toPrint.indexOf("-->") != -1)
            toPrint = toPrint + "<!-- ";
        }

        //Comentario
        if (tokenType == HtmlStreamTokenizer.TT_COMMENT) {
          // The tokenizer's value lacks the delimiters, so they are added back; inside a disabled
          // script the body is written bare so it cannot close the enclosing comment early.
          if (javascriptActivado == 0)
            toPrint = "<!-- " + st.getStringValue() + " -->";
          else toPrint = st.getStringValue().toString();
        }

        //Etiqueta
        if (tokenType == HtmlStreamTokenizer.TT_TAG) {
          // Tag text is rebuilt with its angle brackets; the rules below match against this full
          // string.
          toPrint = "<" + st.getStringValue() + ">";
          numeroTag++;
          // The single HtmlTag instance is refilled for each tag.
          HtmlStreamTokenizer.parseTag(st.getStringValue(), tag);
          int tipoEtiqueta = tag.getTagType();

          if (!tag.isEndTag()) {
            // Rules are keyed by the upper-case tag name; each String[] rule is checked against
            // the tag text and may write a marker right away.
            String nombreEtiqueta = tag.getTagString().toUpperCase();
            Vector reglas = (Vector) TAWDatos.etiquetas.get(nombreEtiqueta);
            if (reglas != null)
              for (int i = 0; i < reglas.size(); i++)
                comprobarEtiqueta((String[]) reglas.elementAt(i), toPrint, numeroTag, pw);
          }

          //Enlace
          if (tipoEtiqueta == HtmlTag.T_BASE && !tag.isEndTag()) {
            // The BASE tag itself is dropped from the copy because a BASE carrying this href is
            // inserted at the end of HEAD or before BODY.
            url = tag.getParam("href");
            toPrint = "";
          }

          //Script
          if (tipoEtiqueta == HtmlTag.T_SCRIPT && !javascript) {
            // The opening comment goes before the SCRIPT start tag; at the end tag the trailing "
            // -->" closes it, and the inner "<!-- " is just text inside the comment. With
            // javascript enabled nothing is rewritten.
            if (!tag.isEndTag()) {
              toPrint = "<!-- javascript desactivado por TAW" + toPrint;
              javascriptActivado = 1;
            } else {
              toPrint = "<!-- " + toPrint + " -->";
              javascriptActivado = 0;
            }
          }

          //Fin de la cabecera
          if (tipoEtiqueta == HtmlTag.T_HEAD && tag.isEndTag()) {
            // Inserted before </HEAD> so the report's stylesheet applies and relative links in the
            // copy resolve against the page's address; String.valueOf turns a null url into the
            // text "null" rather than throwing.
            toPrint = "<LINK href=\"file:///" + TAWDatos.path +
                "\\infoTaw\\css\\default.css\" rel=stylesheet><BASE href=\"" + escaparHtml(String.valueOf(url)) + "\">" + toPrint;
            // Tells the BODY handler that a HEAD block need not be added.
            baseIncluida = 1;
          }

          //Inicio del cuerpo
          if (tipoEtiqueta == HtmlTag.T_BODY && !tag.isEndTag() && inicioInforme == 0) {
            // Pages without a </HEAD> get a whole HEAD block with stylesheet and BASE placed in
            // front of BODY.
            if (baseIncluida == 0)
              toPrint = "<HEAD><LINK href=\"file:///" + TAWDatos.path + "\\infoTaw\\css\\default.css\" rel=stylesheet>" +
              "<BASE href=\"" + escaparHtml(String.valueOf(url)) + "\"></HEAD>" + toPrint;

            // Banner with logo, version, date and a link explaining the results, written right
            // after the BODY tag.
            toPrint = toPrint +
                "<DIV class=T_negro>" +
                "<IMG alt=\"Logotipo TAW\" hspace=5 src=\"file:///" + TAWDatos.path + "\\imagenes\\AD_taw.gif\" align=left border=0>" +
                "<BR><BR>TAW versi\u00f3n " + TAWMain.rb.getString("Aplicacion.Version") + " (" + TAWDatos.dateFormat.format(new Date()) + ") " +
                "<BR>" + TAWMain.inf.getString("NormasValidacion") +
                "<BR><BR></DIV><BR><BR><DIV class=T_t2>" + TAWMain.inf.getString("ResultadoVerificacion") +
                "<A class=T_enlace href=\"file:///" + TAWDatos.path + "\\infoTaw\\taw.htm#como\">" +
                TAWMain.inf.getString("InterpretarResultados") + "</A></DIV><BR>";
            inicioInforme = 1;
          }
          //Redireccion
          if (tipoEtiqueta == HtmlTag.T_META && (toPrint.toLowerCase().indexOf("refresh") != -1) && (toPrint.toLowerCase().indexOf("url=") != -1)) {
            // La dirección acaba en las comillas dobles, en las simples o en el fin de la etiqueta
            int inicioUrl = toPrint.toLowerCase().indexOf("url=") + 4;
            // Example: in <META http-equiv="refresh" content="0;url=a.htm"> the address starts
            // after "url=" and ends at the closing double quote, giving "a.htm"; with no quotes at
            // all the end is the final '>', which substring leaves out.
            int finUrl = toPrint.indexOf("\"", inicioUrl);
            if (finUrl == -1)
              finUrl = toPrint.indexOf("'", inicioUrl);
            if (finUrl == -1)
              finUrl = toPrint.length() - 1;
            String urlRedireccion = toPrint.substring(inicioUrl, finUrl).trim();
            // The META tag is replaced by visible text, so the copy shows the redirect instead of
            // following it.
            toPrint = "<br><br><div class=T_t1><br>Encontrada redirecci\u00f3n a: " + escaparHtml(urlRedireccion) + "<br><br></div>";
          }

          //Conjunto de marcos
          if (tipoEtiqueta == HtmlTag.T_FRAMESET) {
            // FRAMESET tags become escaped visible text, so the page shows each FRAME's source
            // address for separate checking instead of loading frames.
            if (!tag.isEndTag())
              toPrint =
                  "<br><div class=T_texto>Esta p\u00e1gina contiene marcos. A continuaci\u00f3n se muestran para que puedas verificarlos.<br><br>" +
                  "&lt;FRAMESET&gt;</div>";
            else
              toPrint = "<br><div class=T_texto>&lt;/FRAMESET&gt;</div>";
          }
          //Marco
          if (tipoEtiqueta == HtmlTag.T_FRAME && !tag.isEndTag())
            toPrint = "<br><div class=T_t1>" + escaparHtml(tag.getParam(HtmlTag.P_SRC) == null ? "" : tag.getParam(HtmlTag.P_SRC)) + "</div>";
        }
      }  //Fin del while, fin de la lectura del fichero HTML
      // The last held token is flushed after end of input, since the loop only prints the previous
      // one.
      pw.print(space);
      pw.print(toPrint);
      br.close();
      // The summary is appended after the copied page, through the same writer.
      escribirReporte(pw, site);
      pw.flush();
      pw.close();
      // Cleared only on success; on failure the map stays set until the next report assigns it.
      problemas = null;
    }
    catch (HtmlException ex) {
      // Tokenizer errors reach the caller as an IOException carrying only the message.
      ex.printStackTrace();
      throw new IOException(ex.getMessage());
    }
    catch (java.io.FileNotFoundException e) {
      e.printStackTrace();
      throw e;
    }
    catch (java.io.IOException e1) {
      e1.printStackTrace();
      throw e1;
    }
    finally {
      // El lector y el escritor se cierran también cuando falla el informe
      if (pw != null)
        pw.close();
      // Closing an already closed PrintWriter or BufferedReader has no effect, so the successful
      // path can close them twice.
      if (br != null)
        br.close();
    }
  }

  /*****************************************************************************************
   * Se escribe el resumen de los problemas encontrados
   ******************************************************************************************/
  public static void escribirReporte(PrintWriter pw, InfoSite site) {
    // Counts per type: digit for the level, then A for automatic checks or M for manual ones.
    int numero1A = site.getNumeroProblemas("1A");
    int numero1M = site.getNumeroProblemas("1M");
    int numero2A = site.getNumeroProblemas("2A");
    int numero2M = site.getNumeroProblemas("2M");
    int numero3A = site.getNumeroProblemas("3A");
    int numero3M = site.getNumeroProblemas("3M");
    // Reassigned so mostrarError reads this site's map; detalles is not reset here and keeps the
    // value imprimirInforme set.
    problemas = site.getProblemas();

    //Problemas encontrados
    pw.println();
    pw.println();
    pw.print("<!--  ANALISIS TAW  -->");
    pw.println();
    pw.println("<!--  PROBLEMAS ENCONTRADOS  -->");
    pw.println();
    // Stylesheet link repeated so the appended summary is styled even when the copy had no HEAD or
    // BODY.
    pw.print("<link rel=\"stylesheet\" href=\"file:///" + TAWDatos.path + "\\infoTaw\\css\\default.css" + "\">");
    pw.print("<br clear=all><br><br><br>");
    pw.print("<div class=T_t2>");
    pw.print(TAWMain.inf.getString("ProblemasEncontrados"));
    pw.print("</div>");
    pw.println();

    //Problemas tipo 1
    pw.print("<!--  PROBLEMAS TIPO 1  -->");
    pw.print("<div><br><br>");
    // Named anchors 1, 2 and 3 mark the three type sections.
    pw.print("<a name=1></a>");
    pw.print("<div class=T_t3>");
    pw.print("<img src=\"file:///" + TAWDatos.path + "\\imagenes\\1a.gif\" " +
             "alt=\"" + TAWMain.inf.getString("Tipo1.Alt") + "\" title=\"" + TAWMain.inf.getString("Tipo1.Alt") + "\">");
    pw.print(TAWMain.inf.getString("Tipo1.Cabecera.Parte1") + " " + numero1A + " ");
    pw.print(TAWMain.inf.getString("Tipo1.Cabecera.Parte2") + " " + numero1M + " ");
    pw.print(TAWMain.inf.getString("Tipo1.Cabecera.Parte3"));
    pw.print("</div></div><br>");
    pw.println();
    pw.println("<!--  Automatico  -->");
    // Automatic list is written only for a nonzero count; mostrarError then skips validated
    // problems.
    if (numero1A > 0)
      mostrarError(pw, "1A", detalles);
    // Manual problems get their own heading with a question icon before the list.
    if (numero1M > 0) {
      pw.println();
      pw.println("<!--  Manual  -->");
      pw.print("<br><div class=T_texto>");
      pw.print("<b><img src=\"file:///" + TAWDatos.path +
               "\\imagenes\\pregunta.gif\" alt=\"" + TAWMain.inf.getString("Manual.Alt") + "\" title=\"" +
               TAWMain.inf.getString("Manual.Alt") + "\" align=absmiddle> ");
      pw.print(TAWMain.inf.getString("Manual.Cabecera"));
      pw.print("</b></div><br>");
      mostrarError(pw, "1M", detalles);
    }

    //Problemas tipo 2
    pw.println();
    pw.println("<!--  PROBLEMAS TIPO 2  -->");
    pw.print("<div class=T_texto>");
    pw.print("<br><br><br>");
    pw.print("<a name=2></a>");
    pw.print("<div class=T_t3>");
    pw.print("<img src=\"file:///" + TAWDatos.path + "\\imagenes\\2a.gif\" " +
             "alt=\"" + TAWMain.inf.getString("Tipo2.Alt") + "\" title=\"" + TAWMain.inf.getString("Tipo2.Alt") + "\">");
    pw.print(TAWMain.inf.getString("Tipo2.Cabecera.Parte1") + " " + numero2A + " ");
    pw.print(TAWMain.inf.getString("Tipo2.Cabecera.Parte2") + " " + numero2M + " ");
    pw.print(TAWMain.inf.getString("Tipo2.Cabecera.Parte3"));
    pw.print("</div><br>");
    if (numero2A > 0)
      mostrarError(pw, "2A", detalles);
    if (numero2M > 0) {
      pw.println();
      pw.println("<!--  Manual  -->");
      pw.println("<br><div class=T_texto>");
      pw.println("  <b> <img src=\"file:///" + TAWDatos.path + "\\imagenes\\pregunta.gif\" alt=\"" + TAWMain.inf.getString("Manual.Alt") +
                 "\" title=\"" + TAWMain.inf.getString("Manual.Alt") + "\" align=absmiddle>");
      pw.println( TAWMain.inf.getString("Manual.Cabecera")) ;
      pw.println("</b></div><br>");
      mostrarError(pw, "2M", detalles);
    }

    //Problemas tipo 3
    pw.println();
    pw.println("<!--  PROBLEMAS TIPO 3  -->");
    pw.println("<div class=T_texto>");
    pw.println("  <br><br><br>");
    pw.println("  <a name=3></a>");
    pw.println("  <div class=T_t3>");
    pw.println("    <img src=\"file:///" + TAWDatos.path + "\\imagenes\\3a.gif\" " +
               "alt=\"" + TAWMain.inf.getString("Tipo3.Alt") + "\" title=\"" + TAWMain.inf.getString("Tipo3.Alt") + "\">");
    pw.println(TAWMain.inf.getString("Tipo3.Cabecera.Parte1") + " " + numero3A + " ");
    pw.println(TAWMain.inf.getString("Tipo3.Cabecera.Parte2") + " " + numero3M + " ");
    pw.println(TAWMain.inf.getString("Tipo3.Cabecera.Parte3"));
    pw.println("  </div><br>");
    if (numero3A > 0)
      mostrarError(pw, "3A", detalles);
    if (numero3M > 0) {
      pw.println();
      pw.println("<!--  Manual  -->");
      pw.println("<br><div class=T_texto>");
      pw.println("  <b> <img src=\"file:///" + TAWDatos.path + "\\imagenes\\pregunta.gif\" alt=\"" + TAWMain.inf.getString(
          "Manual.Alt") +
                 "\" alt=\"" + TAWMain.inf.getString("Manual.Alt") + "\" align=absmiddle>");
      pw.println( TAWMain.inf.getString("Manual.Cabecera")) ;
      pw.println("</b></div><br>");
      mostrarError(pw, "3M", detalles);
    }

    //Resultados
    pw.println();
    pw.println("<!--  RESULTADOS  -->");
    pw.print("<DIV class=T_texto><BR><BR><BR>");
    pw.print("<DIV class=T_t2>");
    pw.print(TAWMain.inf.getString("Resultados"));
    pw.print("</DIV>");
    pw.print("<BR><BR>");
    pw.print("<TABLE class=T_tablaborde cellPadding=3 width=400 border=0>");
    pw.print("<TBODY>");
    pw.print("<TR class=T_t5>");
    pw.print("<TD class=T_texto colSpan=4><B><IMG alt=\"");
    pw.print(TAWMain.inf.getString("Resultados.Alt"));
    pw.print("\" src=\"file:///" + TAWDatos.path + "\\imagenes\\anterior.gif\" align=absMiddle>");
    pw.print("<B>Problemas de accesibilidad encontrados en la direcci\u00f3n:</B> ");
    // Uses the site's original address, not one taken from a BASE tag.
    pw.print(escaparHtml(site.url) + "<BR></TD></TR>");

    pw.print("<TR class=T_t1>");
    pw.print("<TD width=\"10%\"><IMG alt=\"");
    pw.print(TAWMain.inf.getString("Resultados.1A.Alt") + " " + numero1A +
             "\" src=\"file:///" + TAWDatos.path + "\\imagenes\\1a.gif\" align=absMiddle></TD>");
    pw.print("<TD class=T_texto width=\"40%\">" + numero1A + "</TD>");
    pw.print("<TD width=\"10%\"><IMG alt=\"");
    pw.print(TAWMain.inf.getString("Resultados.1M.Alt") + " " + numero1M +
             "\" src=\"file:///" + TAWDatos.path + "\\imagenes\\1m.gif\" align=absMiddle></TD>");
    pw.print("<TD class=T_texto width=\"40%\">" + numero1M + "</TD></TR>");
    pw.print("<TR class=T_t1>");
    pw.print("<TD width=\"10%\"><IMG alt=\"");
    pw.print(TAWMain.inf.getString("Resultados.2A.Alt") + " " + numero2A +
             "\" src=\"file:///" + TAWDatos.path + "\\imagenes\\2a.gif\" align=absMiddle></TD>");
    pw.print("<TD class=T_texto>" + numero2A + "</TD>");
    pw.print("<TD><IMG alt=\"");
    pw.print(TAWMain.inf.getString("Resultados.2M.Alt") + " " + numero2M +
             "\" src=\"file:///" + TAWDatos.path + "\\imagenes\\2m.gif\" align=absMiddle></TD>");
    pw.print("<TD class=T_texto>" + numero2M + "</TD></TR>");
    pw.print("<TR class=T_t1>");
    pw.print("<TD width=\"10%\"><IMG alt=\"");
    pw.print(TAWMain.inf.getString("Resultados.3A.Alt") + " " + numero3A +
             "\" src=\"file:///" + TAWDatos.path + "\\imagenes\\3a.gif\" align=absMiddle></TD>");
    pw.print("<TD class=T_texto width=\"40%\">" + numero3A + "</TD>");
    pw.print("<TD><IMG alt=\"");
    pw.print(TAWMain.inf.getString("Resultados.3M.Alt") + " " + numero3M +
             "\" src=\"file:///" + TAWDatos.path + "\\imagenes\\3m.gif\" align=absMiddle></TD>");
    pw.print("<TD class=T_texto>" + numero3M + "</TD></TR></TBODY></TABLE><BR><BR>");
    // Closes the report after the summary, following whatever the copied page already emitted.
    pw.println("</FONT></FONT></B><BR><BR></DIV></DIV></BODY></HTML>");

  }

  /**
   * Escapes the five HTML special characters so text can go inside element content or quoted
   * attributes; a"<b becomes a&quot;&lt;b. A null argument throws NullPointerException at
   * texto.length().
   */
  static String escaparHtml(String texto) {
    StringBuffer sb = new StringBuffer(texto.length());
    for (int i = 0; i < texto.length(); i++) {
      char c = texto.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Rule fields: EXP_REG pattern, TIPO_ERROR "+" or "-", CODIGO and PRIORIDAD. With "-" a problem
   * exists when the pattern does not match, such as a required attribute missing; with "+" when it
   * does match. Patterns are compiled case-insensitively in Perl5 syntax on every call.
   */
  private static void comprobarEtiqueta(String[] referencia, String toPrint, int numeroTag, PrintWriter pw) {
    RE expresion = null;
    // A "__" in the pattern marks a compound rule: every leading pattern must match before the
    // final one is tested.
    if (referencia[TAWDatos.EXP_REG].indexOf("__") == -1) {
      //Si hay que comprobar segun la expresion regular, con esto sale bien
      try {
        expresion = new RE(referencia[TAWDatos.EXP_REG], RE.REG_ICASE, new RESyntax(RESyntax.RE_SYNTAX_PERL5_S));
      }
      catch (REException e) {
        // An invalid pattern is logged and the rule is skipped for this tag.
        System.err.println("REExpresion: " + e);
        return;
      }
      //Si la expresion anterior da true y el campo se pide que no exista, error
      if ( (!expresion.isMatch(toPrint) && referencia[TAWDatos.TIPO_ERROR].equals("-")) ||
          (expresion.isMatch(toPrint) && referencia[TAWDatos.TIPO_ERROR].equals("+")))
        imprimeImagen(pw, new Problema(numLinea, toPrint, numeroTag, referencia[TAWDatos.CODIGO], referencia[TAWDatos.PRIORIDAD]));
    }
    else {
      //Se pide que se cumpla una serie de expresiones regulares, y a continuacion una ultima
      StringTokenizer st = new StringTokenizer(referencia[TAWDatos.EXP_REG], "__");
      //El numero de tokens sera el numero de expresiones a cumplir
      int numeroExpresiones = st.countTokens();

      boolean procedeEvaluar = true;
      /***********  SOLO ENTRO EN EL BLOQUE SI SE CUMPLEN LAS BUSQUEDAS A IGUALAR OBLIGATORIAM. ****/
      while (st.hasMoreTokens() && numeroExpresiones > 1 && procedeEvaluar == true) {
        RE exp = null;
        try {
          exp = new RE(st.nextToken(), RE.REG_ICASE, new RESyntax(RESyntax.RE_SYNTAX_PERL5_S));
        }
        catch (REException e) {
          System.err.println("REExpresion: " + e);
          return;
        }
        // A failed leading pattern means the rule does not apply to this tag, so no problem is
        // reported.
        if (!exp.isMatch(toPrint))
          procedeEvaluar = false;
        numeroExpresiones--;
      }//Fin del while
      if (!procedeEvaluar)
        return;
      else {
        try {
          expresion = new RE(st.nextToken(), RE.REG_ICASE, new RESyntax(RESyntax.RE_SYNTAX_PERL5_S));
        }
        catch (REException e) {
          System.err.println("REExpresion: " + e);
          return;
        }
        //La secuencia es terminate_1__....__terminate_k__etiqueta_esperada
        //Si la expresion anterior da true y el campo se pide que no exista, error
        if ( (!expresion.isMatch(toPrint) && referencia[TAWDatos.TIPO_ERROR].equals("-")) ||
            (expresion.isMatch(toPrint) && referencia[TAWDatos.TIPO_ERROR].equals("+")))
          imprimeImagen(pw, new Problema(numLinea, toPrint, numeroTag, referencia[TAWDatos.CODIGO], referencia[TAWDatos.PRIORIDAD]));
      }
    }
  }//Fin del metodo comprobarEtiqueta

  //Imprime una imagen de aviso y un enlace hacia el informe
  private static void imprimeImagen(PrintWriter pw, Problema correspondiente) {
    // The Problema built from line, tag text, tag number, code and priority is found by
    // Vector.indexOf, which relies on Problema.equals matching an entry recorded earlier for the
    // site; only non-validated matches get a marker.
    Hashtable ht = (Hashtable) problemas.get(correspondiente.getPrioridad());
    if (ht != null) {
      Vector v = (Vector) ht.get(correspondiente.getCodigo());
      if (v != null && v.indexOf(correspondiente) != -1) {
        if (! ( (Problema) v.elementAt(v.indexOf(correspondiente))).isValidado()) {
          // Links to the anchor that imprimirCabeceraCodigo writes as <a name=code> in the summary
          // of this same file.
          pw.print("<a href=\"file://localhost/" + informe.toString() + "#" + correspondiente.getCodigo() + "\">");
          String prioridad = correspondiente.getPrioridad();
          // Icon file name is the priority itself, for example 1A.gif.
          pw.print("<IMG SRC=\"file://localhost/" + TAWDatos.path + "\\imagenes\\" + prioridad + ".gif\" ");
          // Priority needs at least two characters: the level digit, then 'A' picking the
          // automatic label and anything else the manual one; "2M" gives "2" plus the manual
          // label.
          String tipo =
              prioridad.charAt(0) + (prioridad.charAt(1) == 'A' ? TAWMain.inf.getString("Marcador.Alt.Automatico") : TAWMain.inf.getString("Marcador.Alt.Manual"));
          // The code must have an entry in TAWDatos.descripciones, otherwise getDescripcion is
          // called on null.
          if (altDescripcion) tipo += " - " + ( (Descripcion) TAWDatos.descripciones.get(correspondiente.getCodigo())).
              getDescripcion();
          pw.print("ALT=\"" + tipo + "\" title=\"" + tipo + "\" ");
          pw.print("border=0></a>");
        }
      }
    }
  } //Fin del metodo imprimeImagen

  /**
   * Este m\u00e9todo imprime los problemas no validados de un tipo seleccionado, ordenados por codigo.
   * Para cada codigo se imprime su cabecera y a continuacion las lineas en las que aparece.
   */
  private static void mostrarError(PrintWriter pw, String tipo, int modo) {
    String codigo;
    int total = 0;
    int acumulado = 0;
    Vector codigosAhora;
    Vector problemasVector;
    Problema problemaAux;
    Hashtable ht = (Hashtable) problemas.get(tipo);
    if (ht != null) {
      codigosAhora = new Vector(ht.keySet());
      // Sorting a copy of the keys gives a stable order, which Hashtable iteration does not.
      Collections.sort(codigosAhora, TAWDatos.comparatorCodigos);

      for (int i = 0; i < codigosAhora.size(); i++) {
        codigo = codigosAhora.elementAt(i).toString();
        problemasVector = (Vector) ht.get(codigo);
        if (problemasVector.size() > 0) {
          //Numero maximo de problemas a mostrar
          total = problemasVector.size();
          if (modo == REDUCIDO) {
    		// In REDUCIDO mode, with 14 unvalidated problems, ten lines are shown and the eleventh
    		// triggers the "more lines" note and stops; with ten or fewer no note appears.
    		total = Math.min(10, problemasVector.size());
    	  }
          for (int k = 0; k < problemasVector.size(); k++) {
            //antes de mostrar un error hay que ver si este ha sido 'validado'
            problemaAux = (Problema) problemasVector.elementAt(k);
            if (problemaAux.isValidado())
              continue;
            if (acumulado == 0) {
              imprimirCabeceraCodigo(pw, codigo, tipo);
              pw.print("<div class=T_texto>");
              // A problem marked general prints no line text as the first entry; later entries of
              // that code still print their lines.
              if (!problemaAux.general) {
                // LINEA mode produces "Lineas: 12, 40, 57"; the other modes print one "Linea: n"
                // entry per line followed by the tag text.
                pw.print( (modo == LINEA) ?
                          "Lineas: " + TAWDatos.decimalFormat.format(problemaAux.getNumeroLinea()) :
                          "Linea: " + TAWDatos.decimalFormat.format(problemaAux.getNumeroLinea()) + " " + problemaAux.getTagAsString());
              }
            }
            else {
              // acumulado counts only shown problems, so validated ones do not use up the ten-line
              // limit.
              if ( (acumulado == total) && (modo == REDUCIDO)) {
                pw.print("<br>Hay m\u00e1s lineas...");
                break;
              }
              pw.print( (modo == LINEA) ?
                        ", " + TAWDatos.decimalFormat.format(problemaAux.getNumeroLinea()) :
                        "<br>Linea: " + TAWDatos.decimalFormat.format(problemaAux.getNumeroLinea()) + " " + problemaAux.getTagAsString());
            }
            acumulado++;
          }
          // The div is closed only when it was opened by a shown problem.
          if (acumulado > 0)
            pw.print("</div>");
        }
        // Reset for each code so the next code gets its own header.
        acumulado = 0;
      }
    }
  }

  /*
   * Imprime la cabecera de un problema partiendo de su c\u00f3digo y de su tipo
   */
  private static void imprimirCabeceraCodigo(PrintWriter pw, String codigo, String tipo) {
    // Link to the code's help page under TAWDatos.path, followed by the anchor that marker links
    // target.
    pw.print("<br><div class=T_t1>&nbsp;<a class=T_enlace href=\"file:///" + TAWDatos.path + "/infoTaw/info" + codigo + ".htm\">&nbsp;inf&nbsp;</a>  ");
    // Manual types, whose key ends in 'M', get the question icon.
    if (tipo.charAt(1) == 'M') {
      pw.print("<img src=\"file:/" + TAWDatos.path + "\\imagenes\\pregunta.gif\" alt=\"" + TAWMain.inf.getString("Manual.Alt") +
               "\" title=\"" + TAWMain.inf.getString("Manual.Alt") + "\" align=absmiddle>");
    }
    pw.print("<a name=" + codigo + ">  " + codigo + ": ");
    // Requires a Descripcion for the code in TAWDatos.descripciones.
    pw.println( ( (Descripcion) TAWDatos.descripciones.get(codigo)).getDescripcion() + "</div>");
  }

  /**
   * Este m\u00e9todo imprime las recomendaciones no validadas asociadas al codigo indicado.
   *
   * @param codigo String
   */
  private static void mostrarRecomendaciones(PrintWriter pw, String codigo) {
    // Lists entries stored for the given code in TAWDatos.recomendaciones, skipping validated
    // ones; each entry's own code, not the argument, builds its help link, anchor and description.
    Vector vector = (Vector) TAWDatos.recomendaciones.get(codigo);
    if (vector != null) {
      for (int j = 0; j < vector.size(); j++) {
        Problema problema = (Problema) vector.elementAt(j);
        //antes de mostrar un error hay que ver si este ha sido 'validado'
        if (problema.isValidado())
          continue;
        pw.print("<br><div class=T_t1>&nbsp;<a class=T_enlace href=\"file:///" + TAWDatos.path + "/infoTaw/info" + problema.getCodigo() +
                 ".htm\">&nbsp;inf&nbsp;</a>  ");
        // Recommendations use the warning icon, where manual problems use the question icon.
        pw.print("<img src=\"file:/" + TAWDatos.path + "/imagenes/aviso.gif\" " +
                 "alt=\"" + TAWMain.inf.getString("Recomendaciones.Alt") + "\" title=\"" + TAWMain.inf.getString("Recomendaciones.Alt") + "\" " +
                 "align=absmiddle>");
        pw.print("<a name=" + problema.getCodigo() + ">  " + problema.getCodigo() + ": ");
        pw.println( ( (Descripcion) TAWDatos.descripciones.get(problema.getCodigo())).getDescripcion() + " </div>");
      }
    }
  }

}

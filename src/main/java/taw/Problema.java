/*
 * Holds one accessibility finding tied to a line and a tag position within it, with its code,
 * priority and a validated flag. Findings marked general report a fixed text instead of their tag,
 * while equality and toString still use position and tag.
 */
package taw;

import java.io.Serializable;

class Problema implements Serializable {

  int numLinea;

  int numEtiqueta;

  String tag;

  String codigo;

  String prioridad;

  boolean validado;

  boolean general;


   /**
    * Shorthand for a finding that is not general.
    */
   Problema (int nLinea, String etiqueta, int nEtiquetaLinea, String codigo, String p) {
      this(nLinea, etiqueta, nEtiquetaLinea, codigo, p, false);
   }

  Problema (int nLinea, String etiqueta, int nEtiquetaLinea, String codigo, String p, boolean esGeneral) {
    numLinea = nLinea;
    tag = etiqueta;
    numEtiqueta = nEtiquetaLinea;
    this.codigo = codigo;
    prioridad = p;
    validado = false;
    general = esGeneral;
  }

 /**
  * Copies every field but validado, which the constructor resets, so a copy always starts
  * unvalidated.
  */
 public Object clone () {
    return (new Problema(numLinea,tag,numEtiqueta,codigo,prioridad,general));
 }

  public String toString() {
    return (numLinea+ ":" +numEtiqueta+ " " +tag+ " " +codigo+ "_" +prioridad);
  }

  int getNumeroLinea() {
    return numLinea;
  }

  String getTag () {
    if (general) return ("Recomendación sobre accesibilidad de tipo general");
    else return tag;
  }

  String getTagAsString() {
    // Drops the first and last character of tag and writes the angle brackets as HTML entities, so
    // "<img>" becomes "&lt;img&gt;". A non-general tag needs at least two characters.
    if (general) return ("Recomendación sobre accesibilidad de tipo general");
    else return "&lt;"+tag.substring(1,tag.length()-1)+"&gt;";
  }


  int getNumeroEtiqueta() {
    return numEtiqueta;
  }

  String getCodigo() {
    return codigo;
  }

  String getPrioridad() {
    return prioridad;
  }

  public boolean equals (Object object) {

    Problema otro = (Problema)object;

    // Two findings are equal when line, tag position and tag match; code, priority, general and
    // validado are ignored.
    return (this.numEtiqueta == otro.numEtiqueta && this.numLinea == otro.numLinea && this.tag.equals(otro.tag));
  }

 public boolean isValidado() {
   return validado;
 }

public void setValidado (boolean value) {
   validado = value;
 }


}

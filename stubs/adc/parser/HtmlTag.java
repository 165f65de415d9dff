/*
 * Sustituto (stub) de la etiqueta del analizador HTML externo adc.parser, que ningún registro
 * sirve. Código propio, escrito a partir de quienes lo usan (Analizador, Informe).
 */
package adc.parser;

import java.util.Hashtable;

/**
 * Etiqueta HTML interpretada por HtmlStreamTokenizer.parseTag: nombre, si es de cierre,
 * atributos y tipo numérico.
 */
public class HtmlTag
{
	public static final String P_SRC = "src";

	// Tipos que comprueban Analizador e Informe; cualquier otro nombre es T_DESCONOCIDA
	public static final int T_DESCONOCIDA = 0;
	public static final int T_A = 1;
	public static final int T_AREA = 6;
	public static final int T_BASE = 10;
	public static final int T_BODY = 16;
	public static final int T_FRAME = 38;
	public static final int T_FRAMESET = 39;
	public static final int T_HEAD = 46;
	public static final int T_META = 62;
	public static final int T_SCRIPT = 81;

	private static final Hashtable tipos = new Hashtable();
	static
	{
		tipos.put("a", Integer.valueOf(T_A));
		tipos.put("area", Integer.valueOf(T_AREA));
		tipos.put("base", Integer.valueOf(T_BASE));
		tipos.put("body", Integer.valueOf(T_BODY));
		tipos.put("frame", Integer.valueOf(T_FRAME));
		tipos.put("frameset", Integer.valueOf(T_FRAMESET));
		tipos.put("head", Integer.valueOf(T_HEAD));
		tipos.put("meta", Integer.valueOf(T_META));
		tipos.put("script", Integer.valueOf(T_SCRIPT));
	}

	String nombre = "";
	boolean cierre = false;
	Hashtable parametros = new Hashtable();

	public String getTagString()
	{
		return nombre;
	}

	public boolean isEndTag()
	{
		return cierre;
	}

	/**
	 * Valor del atributo, sin comillas; "" para un atributo sin valor y null si no está.
	 */
	public String getParam(String nombreParametro)
	{
		return (String)parametros.get(nombreParametro.toLowerCase());
	}

	public int getTagType()
	{
		Integer tipo = (Integer)tipos.get(nombre.toLowerCase());
		return (tipo == null) ? T_DESCONOCIDA : tipo.intValue();
	}
}

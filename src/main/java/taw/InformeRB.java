/*
 * Supplies the Spanish text for an accessibility verification report and its HTML export through
 * the standard ResourceBundle lookup, keyed by dotted strings such as "Tipo2.Alt" or
 * "ExportarHTML.TH.Url". The class holds only a fixed table, so a key renamed here must also be
 * renamed wherever it is requested, or ResourceBundle.getString throws MissingResourceException.
 */
package taw;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle it is found by ResourceBundle.getBundle under the base name
 * taw.InformeRB; a class for another locale would use the same base name with a locale suffix and
 * the same keys.
 */
public class InformeRB extends ListResourceBundle
{
	/**
	 * Returns the shared static array itself, not a copy; ListResourceBundle reads it to build its
	 * key map, and every key must be a non-null String and every value non-null, or that load
	 * throws.
	 */
	public Object[][] getContents() {return contents;}
	
	/**
	 * Each row pairs a key with its text, and a later duplicate key overrides an earlier one. Keys
	 * ending in Parte1, Parte2 and Parte3 are fragments joined around counts: NumeroPaginas.Parte1
	 * + 4 + NumeroPaginas.Parte2 reads "En el resumen se incluyen las siguientes 4 páginas:".
	 * NumeroPaginas.UnaPagina covers a single page, as Ocurrencia and Ocurrencias cover one and
	 * several. The Tipo fragments lack edge spaces, so the joining code must add them. Some values
	 * hold HTML such as <strong>, so they suit HTML output.
	 */
	public static final Object[][] contents =
    {
		{"NormasValidacion","Validación utilizando normas WAI 5 de mayo de 1999"},
		{"ResultadoVerificacion","Resultado de la verificación:"},
		{"InterpretarResultados","Interpretar resultados"},
		{"ProblemasEncontrados","Problemas encontrados:"},
		{"PaginasAnalizadas","Páginas incluidas en el resumen:"},
		{"NumeroPaginas.Parte1","En el resumen se incluyen las siguientes "},
		{"NumeroPaginas.Parte2"," páginas:"},
		{"NumeroPaginas.UnaPagina","En el resumen se incluye la siguiente página:"},
		{"Ocurrencia","ocurrencia"},
		{"Ocurrencias","ocurrencias"},
		{"Marcador.Alt.Automatico",".Automático"},
		{"Marcador.Alt.Manual",".Manual"},
		{"Manual.Cabecera","Los problemas que aparecen a continuación necesitan ser confirmados. El sistema indica en qué casos pueden ser un problema de accesibilidad."},
		{"Manual.Alt","Necesita comprobación manual"},
		{"Recomendaciones.Cabecera","A continuación  se detallan algunas sugerencias de tipo general que debes tener en cuenta en esta página."},
		{"Recomendaciones.Alt","Recomendación general"},
		{"Tipo1.Alt","Problemas tipo 1"},
		{"Tipo1.Cabecera.Parte1","[WAI] Un desarrollador de contenidos de páginas Web <strong>tiene</strong> que satisfacer este punto de verificación. De otra forma, uno o más grupos de usuarios encontrarán imposible acceder a la información del documento. Satisfaciendo este punto de verificación es un requerimiento básico para que algunos grupos puedan usar estos documentos Web. Se han encontrado"},
		{"Tipo1.Cabecera.Parte2","problemas de tipo automático y"},
		{"Tipo1.Cabecera.Parte3","de tipo manual."},
		{"Tipo2.Alt","Problemas tipo 2"},
		{"Tipo2.Cabecera.Parte1","[WAI] Problemas accesibilidad de tipo 2. Un desarrollador de contenidos de páginas Web <strong>debería</strong> satisfacer este punto de verificación. De otra forma, uno o más grupos encontrarán dificultades en el acceso a la información del documento. Satisfaciendo este punto de verificación eliminará importantes barreras de acceso a los documentos Web. Se han encontrado"},
		{"Tipo2.Cabecera.Parte2","problemas de tipo automático y"},
		{"Tipo2.Cabecera.Parte3","de tipo manual."},
		{"Tipo3.Alt","Problemas tipo 3"},
		{"Tipo3.Cabecera.Parte1","[WAI] Problemas accesibilidad de tipo 3. Un desarrollador de contenidos de páginas Web <strong>puede</strong> satisfacer este punto de verificación. De otra forma, uno o más grupos encontrarán dificultades en el acceso a la información del documento. Satisfaciendo este punto de verificación mejorará la accesibilidad de los documentos Web. Se han encontrado"},
		{"Tipo3.Cabecera.Parte2","problemas de tipo automático y"},
		{"Tipo3.Cabecera.Parte3","de tipo manual."},
		//Etiquetas de las tablas de resultados
		{"Resultados","Resultados:"},
		{"Resultados.Alt","Resultado del análisis"},
		{"Resultados.1A.Alt","Accesibilidad tipo 1. Automático. Problemas"},
		{"Resultados.1M.Alt","Accesibilidad tipo 1. Manual. Problemas"},
		{"Resultados.2A.Alt","Accesibilidad tipo 2. Automático. Problemas"},
		{"Resultados.2M.Alt","Accesibilidad tipo 2. Manual. Problemas"},
		{"Resultados.3A.Alt","Accesibilidad tipo 3. Automático. Problemas"},
		{"Resultados.3M.Alt","Accesibilidad tipo 3. Manual. Problemas"},
		// Exportación HTML
		{"ExportarHTML.Resumen","Resumen de los problemas encontrados"},
		{"ExportarHTML.Resumen.Enlace","Resumen"},
		{"ExportarHTML.Informe","Informe individual de cada página"},
		{"ExportarHTML.Table.Summary","Tabla"},
		{"ExportarHTML.TH.Accesible","Acccesible"},
		{"ExportarHTML.TH.Tipo1","Problemas 1"},
		{"ExportarHTML.TH.Tipo2","Problemas 2"},
		{"ExportarHTML.TH.Tipo3","Problemas 3"},
		{"ExportarHTML.TH.Url","Url"},
		{"ExportarHTML.TH.Informe","Informe"},
		{"ExportarHTML.Valida","SI"},
		{"ExportarHTML.Invalida","NO"},
		{"ExportarHTML.Informe.Enlace","Informe"}
    };
}

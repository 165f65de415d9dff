/*
 * Supplies the application's interface text as a Java resource bundle: each entry in contents
 * pairs a key with a value, and a lookup by key returns that value. Most values are Spanish
 * strings for menus, dialogs, hints, status lines and error messages. Mnemonic keys hold Integer
 * character codes and accelerator keys hold KeyStroke objects, which getMnemonic and
 * getAccelerator cast back to their types. The two locale subclasses return this same array, so
 * the base, Spanish and Spain bundles all read identical entries.
 */
package taw;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

import javax.swing.KeyStroke;

/**
 * As a ListResourceBundle it needs only getContents. The base class reads the pairs once, on the
 * first lookup, into a map keyed by the first element of each pair. A missing key falls back to a
 * parent bundle if one is set, and otherwise raises MissingResourceException. When a key appears
 * twice, as RevisionManual.Ayuda.Hint and OpcionInforme do, the later pair overwrites the earlier
 * one in that map, so the second value is what callers receive.
 */
public class TawRB extends ListResourceBundle {
    
    /**
     * Returns the shared static array rather than building a new one. The base class calls this
     * when it first needs a key, and the subclasses override it only to point back at this same
     * array.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Expects the key of an entry whose value is an Integer. For example, MenuVentana.Mnemonic
     * holds new Integer('V'), the character code 86, and callers pass its intValue() to
     * setMnemonic. A key that names a String entry makes the cast throw ClassCastException, and an
     * unknown key throws MissingResourceException from getObject.
     */
    public Integer getMnemonic(String mnemonic) {
        return (Integer)this.getObject(mnemonic);
    }

    /**
     * Works the same way for KeyStroke values. OpcionNuevo.Accelerator, for example, yields the
     * stroke for the N key with the Control modifier, built from KeyEvent.VK_N and
     * ActionEvent.CTRL_MASK. The accelerators defined here are Control plus N, O, G and S for the
     * file actions, and X, C, V and E for the edit actions. Asking for a key whose value is a
     * String or an Integer throws ClassCastException.
     */
    public KeyStroke getAccelerator(String key) {
        return (KeyStroke)this.getObject(key);
    }
    
    /**
     * Each row is a two-element array of key and value, and the keys follow a dotted pattern. A
     * bare name such as OpcionAbrir holds the visible label, and suffixes add related data for the
     * same item: .Hint a tooltip, .Mnemonic an Integer, .Accelerator a KeyStroke, and .Title,
     * .ApproveButton, .Titulo or .Mensaje dialog text. Some text is stored in pieces or with
     * layout: AcercaDe.NormasValidacion is split into Parte1 and Parte2, and Error.FicheroReglas
     * embeds a newline. All values, including the KeyStroke objects, are created once when the
     * class is initialized.
     */
    public static final Object[][] contents = {
        {"Aplicacion.Nombre", "Test de Accesibilidad Web"},
        {"Aplicacion.Version", "1.2"},
        
        {"Filtro.HTML", "Archivos HTML (*.html, *.htm)"},
        {"Filtro.TAW", "Archivos de proyecto (*.taw)"},
        {"Filtro.XML", "Archivos XML (*.xml)"},
        {"Filtro.Directorio", "Directorios"},

        {"MenuArchivo","Archivo"},
        {"MenuArchivo.Mnemonic", new Integer('A')},
        {"OpcionNuevo","Nuevo analizador"},
        {"OpcionNuevo.Hint","Nuevo analizador"},
        {"OpcionNuevo.Mnemonic", new Integer('N')},
        {"OpcionNuevo.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK)},
        {"OpcionAbrir","Abrir proyecto..."},
        {"OpcionAbrir.Hint","Abrir un proyecto guardado"},
        {"OpcionAbrir.Mnemonic", new Integer('A')},
        {"OpcionAbrir.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK)},
        {"OpcionAbrir.Title", "Abrir proyecto..."},
        {"OpcionAbrir.ApproveButton", "Abrir"},
        {"OpcionAbrir.ApproveButton.Hint", "Seleccionar fichero"},
        {"OpcionAbrir.ApproveButton.Mnemonic", new Integer('A')},
        {"OpcionGuardar","Guardar proyecto..."},
        {"OpcionGuardar.Hint", "Guardar proyecto"},
        {"OpcionGuardar.Mnemonic", new Integer('G')},
        {"OpcionGuardar.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK)},        
        {"OpcionGuardar.Title", "Guardar informes"},
        {"OpcionGuardar.ApproveButton", "Guardar"},
        {"OpcionGuardar.ApproveButton.Hint", "Seleccionar fichero"},        

        {"OpcionGuardarComo", "Guardar Como..."},
        {"OpcionGuardarComo.Mnemonic", new Integer('C')},
        {"OpcionExportarHTML", "Exportar informes a HTML..."},
        {"OpcionExportarHTML.Mnemonic", new Integer('E')},        
        {"OpcionExportarHTML.Title", "Exportar informes a directorio"},
        {"OpcionExportarHTML.ApproveButton", "Seleccionar"},
        {"OpcionExportarHTML.ApproveButton.Hint", "Seleccionar Directorio"},
        {"OpcionExportarXML", "Exportar a XML..."},
        {"OpcionExportarXML.Mnemonic", new Integer('X')},
        {"OpcionExportarXML.Title", "Exportar proyecto a xml"},
        {"OpcionExportarXML.ApproveButton", "Exportar"},
        {"OpcionExportarXML.ApproveButton.Hint", "Seleccionar fichero"},
        {"OpcionExportarXML.ApproveButton.Mnemonic", new Integer('X')},


        {"OpcionSalir", "Salir"},
        {"OpcionSalir.Mnemonic", new Integer('S')},
        {"OpcionSalir.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK)},
        {"OpcionSalir.Parado.Titulo", "¿Guardar cambios?"},
        {"OpcionSalir.Parado.Mensaje", "¿Desea guardar el proyecto actual?"},
        {"OpcionSalir.Parando.Titulo", "Se está parando el análisis actual"},
        {"OpcionSalir.Parando.Mensaje", "¿Desea salir igualmente?"},
        {"OpcionSalir.Analizando.Titulo", "Error"},
        {"OpcionSalir.Analizando.Mensaje", "No se puede cerrar mientras está analizando"},        

        {"MenuEdicion", "Edicion"},
        {"MenuEdicion.Mnemonic", new Integer('E')},
        {"OpcionCortar", "Cortar"},
        {"OpcionCortar.Mnemonic", new Integer('R')},
        {"OpcionCortar.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK)},
        {"OpcionCopiar", "Copiar"},
        {"OpcionCopiar.Mnemonic", new Integer('C')},
        {"OpcionCopiar.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK)},
        {"OpcionPegar", "Pegar"},
        {"OpcionPegar.Mnemonic", new Integer('P')},
        {"OpcionPegar.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK)},
        {"OpcionSeleccionarTodo","Seleccionar todo"},
        {"OpcionSeleccionarTodo.Mnemonic", new Integer('T')},
        {"OpcionSeleccionarTodo.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK)},
        
        {"MenuOpciones","Opciones"},
        {"MenuOpciones.Mnemonic", new Integer('O')},
        {"OpcionInforme","Informe"},
        {"OpcionInforme.Mnemonic", new Integer('I')},
        {"OpcionParar","Parar"},
        {"OpcionParar.Mnemonic", new Integer('A')},
        {"OpcionReanalizar","Reanalizar las URLs seleccionadas"},
        {"OpcionReanalizar.Mnemonic", new Integer('R')},
        {"OpcionResumen", "Informe Resumen..."},
        {"OpcionResumen.Mnemonic", new Integer('U')},
        {"OpcionSeleccionados", "Informe Resumen para elementos seleccionados..."},
        {"OpcionSeleccionados.Mnemonic", new Integer('S')},
        {"OpcionPreferencias", "Preferencias..."},
        {"OpcionPreferencias.Mnemonic", new Integer('P')},
        

        {"Preferencias.Titulo", "Preferencias"},
        {"Preferencias.Aceptar", "Aceptar"},
        {"Preferencias.Aceptar.Hint", "Guardar cambios"},
        {"Preferencias.Cancelar", "Cancelar"},
        {"Preferencias.Cancelar.Hint", "Cancelar cambios"},
        {"Preferencias.Identificacion", "Identificación"},
        {"Preferencias.Identificacion.Identificacion", "Identificarse como"},
        {"Preferencias.Idioma","Idioma"},
        {"Preferencias.Idioma.Idioma","Idioma de la aplicación"},
        {"Preferencias.Proxy","Proxy"},
        {"Preferencias.Proxy.Servidor","Servidor:"},
        {"Preferencias.Proxy.Puerto","Puerto:"},
        {"Preferencias.Proxy.Habilitar","Habilitar proxy"},
        {"Preferencias.Analisis","Análisis"}, 
        {"Preferencias.Analisis.Analisis","Algunas páginas pueden dar problemas si utilizan Javascript"},
        {"Preferencias.Analisis.Habilitar", "Habilitar JavaScript"},
        {"Preferencias.Informe", "Informe"},
        {"Preferencias.Informe.InformeLinea","Número línea"},
        {"Preferencias.Informe.InformeLinea.Hint","Sólo números de línea"},
        {"Preferencias.Informe.InformeReducido","Detalle reducido"},
        {"Preferencias.Informe.InformeReducido.Hint","Sólo los primeros problemas por tipo, con su número de línea y etiqueta"},
        {"Preferencias.Informe.InformeCompleto","Detalle completo"},
        {"Preferencias.Informe.InformeCompleto.Hint","Todos los problemas con su número de línea y etiqueta"},
        {"Preferencias.Informe.AltDescripcion","Mostrar descripción del error en el texto alternativo de los marcadores"},
        
        {"MenuVentana","Ventana"},
        {"MenuVentana.Mnemonic", new Integer('V')},
        {"OpcionCascada","Cascada"},
        {"OpcionCascada.Mnemonic", new Integer('C')},
        {"OpcionMosaico","Mosaico"},
        {"OpcionMosaico.Mnemonic", new Integer('M')},

        {"MenuAyuda","Ayuda"},
        {"MenuAyuda.Mnemonic", new Integer('Y')},
        {"OpcionConsejos","Consejos Rápidos..."},
        {"OpcionContenidos","Contenidos"},
        {"OpcionContenidos.Mnemonic", new Integer('C')},
        {"OpcionAcercaDe","Acerca de..."},
        {"OpcionAcercaDe.Mnemonic", new Integer('A')},
        {"AcercaDe.Aceptar", "Aceptar"},        

        {"Analizador.Titulo", "Analizador"},
        {"Analizador.URL", "URL:"},
        {"Enlaces", "Enlaces a seguir:"},
        {"Niveles", "Niveles a explorar:"},
        {"AyudaLinks.Hint", "Ayuda sobre la opción enlaces a seguir"},
        

        {"Accesible", "Validado"},
        {"Accesible.Hint", "Indicador de accesibilidad del site"},
        {"OpcionPlay", "Analizar"},
        {"OpcionPlay.Hint", "Analizar"},
        {"OpcionStop", "Parar"},
        {"OpcionStop.Hint", "Parar"},
        {"OpcionReanalizar.Boton", "Reanalizar"},
        {"OpcionReanalizar.Hint", "Volver a analizar las páginas seleccionadas"},
        {"OpcionInforme", "Informe"},
        {"OpcionInforme.Hint", "Mostrar informes de las páginas seleccionadas"},
        {"OpcionPause", "Pausar"},
        {"OpcionPause.Hint", "Pausar"},
        {"OpcionLoad", "Abrir"},
        {"OpcionLoad.Hint", "Abrir fichero local"},
        {"OpcionLoad.Mnemonic", new Integer('A')},
        {"OpcionManual", "Manual"},
        {"OpcionManual.Hint", "Revisión de los problemas manuales"},

        {"ColumnaProblemas1", "P1"},
        {"ColumnaProblemas1.Hint", "Problemas tipo 1"},
        {"ColumnaProblemas2", "P2"},
        {"ColumnaProblemas2.Hint", "Problemas tipo 2"},
        {"ColumnaProblemas3", "P3"},
        {"ColumnaProblemas3.Hint", "Problemas tipo 3"},
        {"ColumnaURL", "URL"},
        {"ColumnaURL.Hint", "URL"},
        {"Problemas.Cell.Hint", "Automatico / Manual"},

        {"Icono.Cell.Hint.Si_Accesible","La página no contiene ningún problema de accesibilidad de prioridad 1"},
        {"Icono.Cell.Hint.No_Accesible","La página tiene problemas de accesibilidad"},
        {"Icono.Cell.Hint.1A_Accesible","La página puede tener problemas de accesibilidad que requieren la verificación del usuario"},
        

        {"RevisionManual.Title", "Revision Manual"},
        {"RevisionManual.Ayuda.Hint","Ayuda sobre el problema"},
        {"RevisionManual.Aceptar", "Aceptar"},
        {"RevisionManual.Aceptar.Hint", "Aceptar"},
        {"RevisionManual.Cancelar", "Cancelar"},
        {"RevisionManual.Cancelar.Hint", "Cancelar"},
        {"RevisionManual.Salir.Titulo", "Cambios sin guardar"},
        {"RevisionManual.Salir.Mensaje", "¿Guardar la verificación manual realizada?"},
        {"RevisionManual.Ayuda.Hint", "Información sobre el problema"},

        {"AcercaDe.NormasValidacion.Parte1", "Validación utilizando normas WAI 5"},
        {"AcercaDe.NormasValidacion.Parte2", "de mayo de 1999"},
        {"AcercaDe.RealizadoPor", "Realizado por:"},

        {"Status.Analizando","Analizando enlace"},
        {"Status.Conectando","Conectando a"},
        {"Status.Guardando", "Guardando proyecto..."},
        {"Status.Finalizado","Finalizado análisis"},
        {"Status.Pausado","Análisis pausado"},
        {"Status.Abriendo", "Cargando proyecto"},
        {"Status.ProyectoCargado", "Proyecto cargado"},
        {"Status.ProyectoGuardado", "Proyecto guardado"},
        {"Status.Exportando", "Exportando"},
        {"Status.Exportado", "Exportado proyecto"},

        {"Error.Error", "Error"},
        {"Error.ErrorFatal", "Error Fatal"},
        {"Error.URL.Titulo", "Fallo"},
        {"Error.URL.Mensaje", "La URL introducida es incorrecta"},
        {"Error", "No se ha podido procesar la página"},
        {"Error.Conexion", "No se ha podido establecer la conexion con"},
        {"Error.NoHtml", "No es de tipo HTML el contenido en"},
        {"Error.ProyectoInvalido", "Fichero inválido o corrupto"},
        {"Error.RevisionManual.Vacio", "No hay problemas manuales a revisar en"},
        {"Error.FicheroReglas", "No se ha encontrado el fichero de reglas de verificación.\nEl programa finalizará."}
    };
}

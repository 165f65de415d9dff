package taw;

import java.util.Comparator;

/*
    Comparador de elementos InfoSite. Ordena según la columna
	que se le indique
	*/



class ComparadorInfoSite implements Comparator{
	int columna_ordenada;		//1...4
	int asc_des=1;		        // 1 ascendente, -1 descendente

	
	
	ComparadorInfoSite (int columna) {
		columna_ordenada = columna;
	}

 /*Establece la columna de ordenación; si es la misma que la actual
 invierte el sentido, si no, ordena ascendentemente*/

public void setColumna(int columna){
	// Choosing the same column again flips between 1 and -1.
	if(columna_ordenada==columna)
		asc_des*=-1;
	else{ 
		asc_des=1;
		columna_ordenada=columna;
	}
}
/*Devuelve el criterio de ordenación*/

public int getOrdenColumna(){
	return asc_des;
}

/*Realiza la comparación de dos elementos*/
   
    public int compare(Object o1, Object o2){
	InfoSite f1=(InfoSite) o1;
	InfoSite f2=(InfoSite) o2;
	
	// Columns 1-3 compare priority error counts and column 4 compares the URL. Any other column
	// makes all rows equal.
	switch(columna_ordenada){
	case 1: return asc_des*compareError(f1.t1A, f1.t1M, f2.t1A, f2.t1M);
	case 2: return asc_des*compareError(f1.t2A, f1.t2M, f2.t2A, f2.t2M);
	case 3: return asc_des*compareError(f1.t3A, f1.t3M, f2.t3A, f2.t3M);
	case 4: return asc_des*f1.url.compareTo(f2.url);
	default: return 0;
	}
    }
	
/**
 * Método que compara primero los errores automáticos y, si son iguales,
 * los manuales
 */
 	private int compareError(int t1A, int t1M, int t2A, int t2M) {
		// Automatic errors decide first. For 3A/5M against 3A/2M the difference is 0, so the
		// manual difference of 3 decides.
		int a = t1A - t2A;
		return ( (a != 0) ? a : (t1M - t2M)  );
	}
}

// Local Variables:
// mode: java
// End:

/**Strings in Spanish. */
public interface SpanishStrings {
	/**Table of strings in Spanish.*/
	public static final String[] strings = {
		/*ok*/"¿Seguro?", /*back*/"Atrás", /*yes*/"Sí", /*no*/"No",
		

		/*select*/"Elegir", /*on*/"Act.", /*off*/"Desact.", /*creditsAbout*/"Acerca texto",
		/*About*/"Créditos", /*menuhelp*/"Ayuda", 
		
		/*File Menu Helptext*/"Izqda./4 y dcha./6 para cambiar de paciente/elegir destino para el paciente, OK/5 para seleccionar un paciente/enviarlo en la dirección deseada y tecla multif. dcha. para pausar la partida.",
		
		/*musicOn*/"Música", /*sfxOn*/"Borrar datos",
		
      	/*Launch Screen Helptext*/"Acompaña a los pacientes en recepción, diagnosis y curas. Trátalos bien para que estén satisfechos y conseguirás más puntos. Trata de conseguir combos enviando a los pacientes con las mismas enfermedades a un doctor en particular para conseguir más puntos.",
       	
		/*continue*/"Continuar", /*newGame*/"Comenzar", /*options*/"Opciones",/*quit*/"Salir",
		
		/*English*/"English", /*French*/"Fran\u00e7ais", /*Italian*/"Italiano", /*German*/"Deutsch", /*Spanish*/"Espa\u00F1ol", /*reset*/"Reiniciar", /*ok(uppercase)*/"Ok", /*loading*/"Cargando", /*Pause*/"Pausa",
		
		/*start sound prompt*/"¿Activar música?", /*On*/"Música sí", /*Off*/"Música no" ,
		
		/*plinth headers*/"es", /*career*/"Modo Carrera", /*tutorial*/"Tutorial", /*instructions*/"Instrucciones", /*credits*/"Créditos", /*moreGames*/"Más juegos", /*controls*/"Controles",
		
       	
       	/*Shop Vignettes*/"Bienvenido a la tienda. Aquí podrás obtener mejoras para el hospital.",
       	/*Spaplshop*/"Bienvenido de nuevo.",    	     
       	/*shopInfo*/"Lo siento, pero no tienes dinero suficiente para obtener mejoras.",
       	
      	/*Patienceitem1*/"Silla de espera", /*Patienceitem2*/"Recepción", /*Intelligenceitem1*/"Doctor", 
       	/*Intelligenceitem2*/"Cama de doctor", /*Intelligenceitem3*/"Máquina rayos Z",
       	/*Endurtanceitem1*/"Cama cuidador", /*Endurtanceitem2*/"Enfermera",
    		
       	/*Hire*/"Contratar", /*Buy*/"Comprar", /*Upgrade*/"Mejorar",
       	
       	/*Patience Item 1 info*/"Un doctor encantador no basta.", /*Patience Item 2 info*/"Un toque de ruiseñor.",
       	/*Intelligence Item 1 info*/"Mejor servicio y sonrisa agradable.", /*Intelligence Item 2 info*/"Diagnosis con estilo y comfort.", 
       	/*Intelligence Item 3 info*/"Para que no se quede atascada.", /*Endurance Item 1 info*/"Cojines cómodos para traseros cansados.", 
       	/*Endurance Item 2 info*/"Toda institución necesita una mejora.", /*PerfectRecovery*/"100% recuperación de gran lujo.",    		
    		
       	/*Done*/"Hecho", /*Cancel*/"Cancelar", 
       	
       	/*levelLabel*/"Nivel",  
    		
       	/*State Message 1*/"Cambia la orientación", /*State Message 2*/"para usar esta aplicación.",
       	
       	
       	/*stageLabel*/"Nivel", /*endScreenQ*/"¿Cómo lo has hecho?", /*endScreenFail*/"Fallido",
       	/*Bronze*/"Medalla bronce", /*Silver*/"Medalla plata", /*Gold*/"Medalla oro",
       	
		/*HUD cured label*/"Curados:", /*HUD Previous Score Label*/"Puntuación ant.:", 
		/*HUD Current Score Label*/"Nueva punt.:", /*HUD money Earned*/"Dinero obt.:",
		/*HUD score earned*/"Ganancias tot.:", /*HUD lost*/"Pérd.:", /*winPause*/"PAUSA",
		/*Bonus time anim*/"Bonus",
	
		/*credits*/
		                                   "Hollywood Hospital 3\n"
				                           + "Version <version>\n"
				                           +"Publicado y desarrollado por Acme Studios, S.A.\n"
		                                   + "Copyright (c) 2013 de Acme Studios, S.A. Todos los derechos reservados.\n\n"
		
		                                   + "Diseñador del juego:\n"
		                                   + "Pat Lindqvist\n\n"
		
		                                   + "Productor:\n"
		                                   + "Sam Okafor\n\n"
		
		                                   + "Studio Director:\n"
		                                   + "Jordan Ferreira\n\n"
		
		                                   + "Arte & Música\n\n"
		
		                                   + "Creative Director:\n"
		                                   + "Casey Holm\n\n"
		
		                                   + "Artista conceptual:\n"
		                                   +"Robin Ekberg\n\n"
		
		                                   + "Artistas gráficos:\n"
		                                   + "Taylor Brandt\n"
		                                   + "Jamie Novak\n"
		                                   + "Drew Halvorsen\n"
		                                   + "Avery Lund\n"
		                                   + "Quinn Marlow\n\n"
		
		                                   + "Música:\n"
		                                   + "Riley Stone\n\n"
		
		                                   + "Desarrollo\n\n"
		
		                                   + "Gestor técnico:\n"
		                                   +"Kim Adler\n\n"
		
		                                   + "Programadores:\n"
		                                   + "Lee Barros\n"
		                                   + "Dana Whitfield\n"
		                                   + "Cameron Voss\n\n"
		
		                                   + "Quality Assurance\n\n"
		
		                                   + "Director de control de calidad:\n"
		                                   + "Reese Calder\n\n"
		
		                                   + "Jefe del C. C.:\n"
		                                   + "Skyler Dunn\n\n"
		
		                                   + "Técnicos del C. C:\n"
		                                   + "Alex Rowan\n" +
		                                           "Blake Ortega\n" +
		                                           "Charlie Weston\n" +
		                                           "Devon Ash Mercer\n" +
		                                           "Emery Lane Fischer\n" +
		                                           "Finley Grant\n" +
		                                           "Harper Quist\n" +
		                                           "Jesse Lowell\n" +
		                                           "Kendall Moss\n" +
		                                           "Logan Pryce\n" +
		                                           "Micah Thorne\n" +
		                                           "Noel Sutter\n" +
		                                           "Parker Vance\n" +
		                                           "Sage Whitmore\n\n" +
		
		                                   "games.support@acme.example\n"
		                                   + "Acme Studios, S.A\n"
		                                   + "Games.Acme.example",
		                                   
		/*deselect*/"Deselecc.",	/*language*/"Idioma",
		
		/*introHint*/"Bienvenido a Hollywood Hospital\n"
				    +"\n"
				    +"Así que eres el nuevo, ¿eh?\n"
				    +"Te tendremos que enseñar cómo funciona todo.",
		/*introHint2*/"¡Buenos días!\n"
				     +"\n"
				     +"Ya ha llegado todo el equipo y están preparados para un día de trabajo.\n"
				     +"A ver qué tal se da hoy.",
		/*introHint3*/"Más y más pacientes...\n"
				     +"\n"
				     +"Son la savia de la profesión.\n"
				     +"Llegan al hospital y, en caso de no ser atendidos, esperan sentados hasta que los llamen.",
		/*introHint4*/"¿En qué piensas?\n"
					 +"\n"
					 +"Echa un vistazo al bocadillo del paciente para saber qué necesita. Primero debe hablar con la enfermera de recepción.",
		/*introHint5*/"¡Eh!\n"
					 +"\n"
					 +"Pulsa Elegir para seleccionar a un paciente.\n"
					 +"Después lo mandaremos a la sección apropiada.",
		/*introHint6*/"¡Dirige tú!\n"
					 +"\n"
					 +"¡Bien hecho! Ahora pulsa Elegir de nuevo y envía al paciente a recepción.",
		/*introHint7*/"Será un momento...\n"
					 +"\n"
					 +"Cuando el paciente llegue a su destino esperará a que lo atiendan. Mientras, el bocadillo encima de su cabeza se llenará.",
		/*introHint8*/"Otro paciente\n"
					 +"\n"
					 +"Parece que hay otro paciente más que necesita atención, pero dejaremos que espere por ahora.",
		/*introHint9*/"Matasanos exprés\n"
					 +"\n"
					 +"Vamos a centrarnos por ahora en nuestro primer paciente. Después de pasar por recepción, deben ir a ver al médico.",
		/*introHint10*/"Tratamiento especial\n"
					 +"\n"
					 +"Tras ver al doctor, deben pasar por la máquina de rayos Z.",
		/*introHint11*/"El tiempo corre\n"
					 +"\n"
					 +"De vez en cuando tienes que esperar a que los pacientes terminen su tratamiento. Puedes ver el horario del hospital abajo en la barra de tiempo.",
		/*introHint12*/"Te estoy esperando\n"
					 +"\n"
					 +"Los pacientes esperarán dentro de la máquina para que la actives. Selecciona la máquina otra vez cuando estén listos.",
		/*introHint13*/"¡Vamos a jugar!\n"
					 +"\n"
					 +"Cada paciente necesitará un tratamiento diferente, y para completarlo sigue las instrucciones del minijuego.",
		/*introHint14*/"¡Terminado!\n"
					 +"\n"
					 +"Ya has curado al paciente. Envíalo a recepción para hacerte con el dinero y ya podrá irse.",
		
		/*introHint15*/"Semilla del mal\n"
					 +"\n"
					 +"¡Recompensa monetaria! Me encanta cómo brilla. Puedes ver cuánto tienes en la barra de dinero del menú.",
		/*introHint16*/"¡Qué paciencia!\n"
					 +"\n"
					 +"La barra de paciencia de cada paciente te hace saber si están satisfechos o no. Mejor que no se vacíe, porque si no...",
		/*introHint17*/"¡Ups!\n"
					 +"\n"
					 +"Vaya... Nos hemos centrado tanto en el primer paciente que esta persona se ha mosqueado. Me temo que hemos perdido a un paciente.",
		/*introHint18*/"¡Feliz y contento!\n"
					 +"\n"
					 +"La mayoría de la gente esperará un rato, pero debes mantenerlos entretenidos o se irán. Si pierdes a muchos, te arruinarás...",
		/*introHint19*/"¡Listo, Calisto!\n"
					 +"\n"
					 +"¡Bien hecho! Has terminado tu primer día en Hollywood Hospital.",
					 
		/*Fire*/ "Despedir",
		
		/*SoundOn*/ "Música activada.",
		/*soundOff*/ "Música desactivada.",
		
		/*patientTutorialText1*/"¡Eh!\nToca a un paciente para seleccionarlo.\nDespués lo mandaremos a la sección correspondiente.",
  		/*patientTutorialText2*/"¡Dirige tú!\n¡Bien hecho! Ahora toca la recepción para enviar allí al paciente.",
  		/*patientTutorialText3*/"Toca a los pacientes para seleccionarlos y tócalos de nuevo para mandarlos a donde quieras (tan solo a destinos válidos).",
  		
  		/*pulltoothTutorial*/"Pulsa OK / 5 para arreglar un diente partido",
  		/*pulltoothTutorial2*/"Toca el diente seleccionado para arreglarlo",
  		
  		/*cuppingTutorial*/"Pulsa OK / 5 para extraer la sanguijuela.",
  		/*cuppingTutorial2*/"toca la sanguijuela seleccionada para extraerla",
  		
  		/*buttontrueTutorial*/"Pulsa OK / 5 para extraer la bala.",
  		/*buttontrueTutorial2*/"toca la bala seleccionada para extraerla",
  		
  		/*brainTutorial*/"Pulsa OK / 5 para seleccionar el hueso, usa derecha e izquierda para colocarlo. Pulsa OK /5 para confirmar",
  		/*brainTutorial2*/"Toca el hueso para seleccionarlo. Toca el hueco vacío para colocarlo",
  		
  		/*liftEyelidsTutorial*/"Pulsa los números que van apareciendo para coser la herida.",
  		/*liftEyelidsTutorial2*/"Toca los círculos violeta que van apareciendo para coser la herida.",
  		
  		/*superstitionTutorial*/"Pulsa las flechas de dirección para escanear, pulsa OK/5 cuando hayas encontrado el virus.",
  		/*superstitionTutorial2*/"Arrastra para escanear, toca el virus cuando lo hayas encontrado.",
  		
  		/*kayforce*/"Pulsa OK para continuar",
  		/*kayforce2*/"Toca para continuar",
  		
  		/*bad*/"MALA SUERTE",
		/*exelent*/"EXCELENTE",
		/*good*/"BIEN HECHO",
		/* congratualtions*/"¡Enhorabuena!", /*levelComplete*/"Nivel $ completado",
		/* nothingToBuy*/"Nada que comprar",
  		
  		/*tappingTouchAndDragTextForHint*/"Toca a los pacientes para seleccionarlos. Tócalos de nuevo para mandarlos a donde quieras (sólo a destinos válidos). Arrastra a izquierda o derecha para cambiar la vista.",
  		
  		/*skipTutorial*/ "¿Seguro que quieres saltarte el tutorial?",
    	/*data transfer*/ "¿Quieres ver más juegos?  Se aplicará un pequeño cargo por la recepción de los datos, dependiendo de tu tarifa.",
    	/*external link with AP confirm*/ "¿Quieres ver más juegos?  Se aplicará un pequeño cargo por la recepción de los datos, dependiendo de tu tarifa.",
    	/*external link*/ "Para conseguir más juegos, acude a:",
	};
}

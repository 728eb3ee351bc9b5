/**Strings in French. */
public interface FrenchStrings {
	/**Table of strings in French.*/
	public static final String[] strings = {
		/*ok*/"Confirmer\u00A0?", /*back*/"Retour", /*yes*/"Oui", /*no*/"Non",

		/*select*/"S\u00e9lect.", /*on*/"On", /*off*/"Off", /*creditsAbout*/"\u00C0 propos de",
		/*About*/"Cr\u00E9dits", /*menuhelp*/"Aide",

		/*File Menu Helptext*/"Gauche/4, droite/6 pour passer d'un patient \u00e0 un autre/passer d'une destination \u00E0 une autre, Ok/5 pour s\u00e9lect. un patient/envoyer un patient \u00E0 un endroit, RSK pour mettre en pause.",

		/*musicOn*/"Musique", /*sfxOn*/"Suppr. données",

		/*Launch Screen Helptext*/"R\u00E9ception, diagnostic, traitement... guidez vos patients et occupez-vous d'eux vite pour qu'ils gardent le sourire. Un patient de bonne humeur, \u00E7a fait des points en plus\u00A0! Essayez de r\u00E9aliser des combos en envoyant les patients ayant les m\u00EAmes maladies vers un m\u00E9decin sp\u00E9cifique pour obtenir davantage de points.",

		/*continue*/"Continuer", /*newGame*/"Commencer", /*options*/"Options", /*quit*/"Quitter",

		/*English*/ "English", /*French*/"Fran\u00e7ais", /*Italian*/"Italiano", /*German*/"Deutsch" ,	/*Spanish*/"Espa\u00F1ol", /*reset*/"Red\u00E9m.", /*ok(uppercase)*/"Ok", /*loading*/"Chargement", /*Pause*/"Pause" ,

		/*start sound prompt*/"Activer musique\u00A0?", /*On*/"Musique on", /*Off*/"Musique off",
		
		/*plinth headers*/"Achievements", /*career*/"Mode Carri\u00E8re", /*tutorial*/"Didacticiel", /*instructions*/"Instructions", /*credits*/"Cr\u00E9dits", /*moreGames*/"Plus de jeux", /*controls*/"Commandes",
		
       	
       	/*Shop Vignettes*/"Bienvenue \u00E0 la boutique Vous pouvez acheter des am\u00E9liorations pour votre h\u00F4pital\u00A0!",
       	/*Spaplshop*/"Bienvenue \u00E0 la boutique.",    	     
       	/*shopInfo*/"Vous n'avez pas assez d'argent pour acheter des am\u00E9liorations.",
       	
      	/*Patienceitem1*/"Si\u00E8ge", /*Patienceitem2*/"R\u00E9ception", /*Intelligenceitem1*/"M\u00E9decin", 
       	/*Intelligenceitem2*/"Lit d'examen", /*Intelligenceitem3*/"Rayons Z",
       	/*Endurtanceitem1*/"Lit de repos", /*Endurtanceitem2*/"Infirmi\u00E8re",
    		
       	/*Hire*/"Engager", /*Buy*/"Acheter", /*Upgrade*/"Am\u00E9liorer",
       	
       	/*Patience Item 1 info*/"Lorsque le charme ne suffit pas \u00E0 gu\u00E9rir.", /*Patience Item 2 info*/"Le petit quelque chose en plus qui fait tout.",
       	/*Intelligence Item 1 info*/"Un service de qualit\u00E9 avec le sourire.", /*Intelligence Item 2 info*/"Des diagnostics dans le confort.", 
       	/*Intelligence Item 3 info*/"Pour tout voir en d\u00E9tail.", /*Endurance Item 1 info*/"Des coussins plus confortables.", 
       	/*Endurance Item 2 info*/"Tous les h\u00F4pitaux peuvent \u00EAtre am\u00E9lior\u00E9s.", /*PerfectRecovery*/"Gu\u00E9rison 100\u00A0%, luxe 5 \u00E9toiles.",    		
    		
       	/*Done*/"Termin\u00E9", /*Cancel*/"Annuler",
       	
       	/*levelLabel*/"Niveau",  
    		
       	/*State Message 1*/"Changer l'orientation", /*State Message 2*/"pour voir cette application.",
       	
       	
       	/*stageLabel*/"Etape", /*endScreenQ*/"Alors\u00A0?", /*endScreenFail*/"Echec",
       	/*Bronze*/"Bronze", /*Silver*/"Argent", /*Gold*/"Or",
       	
		/*HUD cured label*/"Gu\u00E9risons\u00A0:", /*HUD Previous Score Label*/"Score pr\u00E9c.\u00A0:", 
		/*HUD Current Score Label*/"Nveau score\u00A0:", /*HUD money Earned*/"Argent gagn\u00E9\u00A0:",
		/*HUD score earned*/"Argent total\u00A0:", /*HUD lost*/"Perdu\u00A0:", /*winPause*/"EN PAUSE",
		/*Bonus time anim*/"Bonus",

		/*credits*/
                    "Hollywood Hospital 3\n"
                    + "Version <version>\n"
                    + "Edit\u00E9 et d\u00E9velopp\u00E9 par Acme Studios, S.A.\n"
                    + "Copyright (c) 2013 Acme Studios, S.A. Tous droits r\u00E9serv\u00E9s.\n\n"

                    + "Concepteur de jeu:\n"
                    + "Pat Lindqvist\n\n"

                    + "Producteur:\n"
                    + "Sam Okafor\n\n"

                    + "Directeur Studio:\n"
                    + "Jordan Ferreira\n\n"

                    + "Art & Audio\n\n"

                    + "Directeur artistique:\n"
                    + "Casey Holm\n\n"

                    + "Concepteur artistique:\n"
                    + "Robin Ekberg\n\n"

                    + "Artistes:\n"
                    + "Taylor Brandt\n"
                    + "Jamie Novak\n"
                    + "Drew Halvorsen\n"
                    + "Avery Lund\n"
                    + "Quinn Marlow\n\n"

                    + "Musique:\n"
                    + "Riley Stone\n\n"

                    + "D\u00e9veloppement\n\n"

                    + "Directeur technique:\n"
                    + "Kim Adler\n\n"

                    + "Programmeurs:\n"
                    + "Lee Barros\n"
                    + "Dana Whitfield\n"
                    + "Cameron Voss\n\n"

                    + "Assurance Qualit\u00E9\n\n"

                    + "Manager AQ:\n"
                    + "Reese Calder\n\n"

                    + "Responsable AQ:\n"
                    + "Skyler Dunn\n\n"

                    + "Testeurs AQ:\n"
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
    
       	
		/*deselec*/"D\u00E9s\u00E9lect.", /*language*/"Langue",


			/*introHint*/"Bienvenue dans Hollywood Hospital\n"
			+"\n"
			+"Vous venez de d\u00e9marrer\u00a0?\n"
			+"On va vous expliquer un peu comment \u00e7a se passe.",
			/*introHint2*/"Salut\u00a0!\n"
			+"\n"
			+"Le personnel est pr\u00eat \u00e0 entamer une nouvelle journ\u00e9e.\n"
			+"On va voir ce qu'elle nous r\u00e9serve\u00a0!",
			/*introHint3*/"Les patients...\n"
			+"\n"
			+"On ne pourrait rien faire sans eux.\n"
			+"Lorsqu'ils arrivent, si vous ne vous occupez pas d'eux tout de suite, ils s'assoient pour patienter.",
			/*introHint4*/"A quoi pensent-t-ils\u00a0?\n"
			+"\n"
			+"Regardez la bulle des patients pour voir o\u00f9 vous devez les emmener. Ils doivent passer \u00e0 la r\u00e9ception avant toute chose.",
			/*introHint5*/"Eh, vous\u00a0!\n"
			+"\n"
			+"Appuyez sur S\u00e9lect. pour s\u00e9lectionner le patient.\n"
			+"On va s'occuper du traitement ensuite.",
			/*introHint6*/"Allez-y...\n"
			+"\n"
			+"Bien jou\u00e9\u00a0! Appuyez de nouveau sur S\u00e9lect. pour envoyer le patient voir la r\u00e9ceptionniste.",
			/*introHint7*/"\u00c7a ne va pas \u00eatre long...\n"
			+"\n"
			+"Lorsque le patient atteint sa destination, il patiente jusqu'\u00e0 ce qu'on s'occupe de lui. Quand la bulle est remplie, c'est termin\u00e9.",
			/*introHint8*/"Un autre visiteur\n"
			+"\n"
			+"Un autre patient a besoin de nous, mais nous n'allons pas nous en occuper tout de suite.",
			/*introHint9*/"Et hop\u00a0!\n"
			+"\n"
			+"Ok, on va se concentrer sur le premier patient. Il faut l'envoyer vers le m\u00e9decin.",
			/*introHint10*/"Traitement sp\u00e9cial\n"
			+"\n"
			+"Une fois qu'il a \u00e9t\u00e9 vu par le m\u00e9decin, le patient doit passer par les rayons Z.",
			/*introHint11*/"Le temps presse\n"
			+"\n"
			+"Parfois, vous devez attendre que les patients fassent quelque chose. Les heures d'ouverture de l'h\u00f4pital sont affich\u00e9es sur la barre d'horloge.",
			/*introHint12*/"On vous attend\n"
			+"\n"
			+"Les patients attendent dans la machine que vous fassiez le n\u00e9cessaire. Lorsqu'un patient un pr\u00eat, s\u00e9lectionnez de nouveau la machine.",
			/*introHint13*/"Amusons-nous\u00a0!\n"
			+"\n"
			+"Chaque patient a des besoins diff\u00e9rents\u00a0; suivez les instructions et vous remporterez la victoire au mini-jeu.",
			/*introHint14*/"Termin\u00e9\u00a0!\n"
			+"\n"
			+"Ce patient a fini\u00a0! Renvoyez-le \u00e0 la r\u00e9ception pour encaisser son paiement, il est temps qu'il reparte\u00a0!",
			/*introHint15*/"La racine du mal\n"
			+"\n"
			+"Ah, l'argent... C'est ce qui fait tourner le monde\u00a0! Le total de l'argent que vous avez gagn\u00e9 est indiqu\u00e9 dans la barre de menu.",
			/*introHint16*/"On s'\u00e9nerve\n"
			+"\n"
			+"La barre d'humeur situ\u00e9e sous chaque patient vous indique son \u00e9tat d'esprit. Lorsqu'elle est vide... A\u00efe a\u00efe a\u00efe\u00a0!",
			/*introHint17*/"Oh oh...\n"
			+"\n"
			+"Oh non, on \u00e9tait tellement occup\u00e9s avec notre premier patient que celui-ci a perdu patience\u00a0! Un patient perdu...",
			/*introHint18*/"Ouvrez l'Sil\n"
			+"\n"
			+"La plupart des patients acceptent d'attendre un peu, mais occupez-vous d'eux si vous ne voulez pas qu'ils partent. Si vous en perdez trop, vous serez ruin\u00e9\u00a0!",
			/*introHint19*/"\u00c7a roule\u00a0!\n"
			+"\n"
			+"Bravo\u00a0! Vous venez de terminer votre premier jour \u00e0 Hollywood Hospital\u00a0!",
			
			/*Fire*/ "Cong\u00E9dier",
			
			/*SoundOn*/ "La musique est activ\u00E9e.",
			/*soundOff*/ "La musique est d\u00E9sactiv\u00E9e.",
			
			/*patientTutorialText1*/"Eh, vous\u00A0!\nTouchez un patient pour le s\u00E9lectionner.\nOn va s'occuper du traitement ensuite.",
	  		/*patientTutorialText2*/"Allez-y...\nBien jou\u00E9\u00A0! Touchez la r\u00E9ception pour envoyer le patient voir la r\u00E9ceptionniste.",
	  		/*patientTutorialText3*/"Touchez les patients pour les s\u00E9lectionner, et la destination choisie pour les y envoyer. Seules les destinations valides seront prises en compte.",
	  		
	  		/*pulltoothTutorial*/"Appuyez sur OK / 5 pour soigner la dent cass\u00E9e",
	  		/*pulltoothTutorial2*/"Touchez la dent indiqu\u00E9e pour la soigner",
	  		
	  		/*cuppingTutorial*/"Appuyez sur OK / 5 pour \u00F4ter la sangsue.",
	  		/*cuppingTutorial2*/"Touchez la sangsue indiqu\u00E9e pour l'\u00F4ter",
	  		
	  		/*buttontrueTutorial*/"Appuyez sur OK / 5 pour retirer la balle.",
	  		/*buttontrueTutorial2*/"Touchez la balle indiqu\u00E9e pour la retirer",
	  		
	  		/*brainTutorial*/"Appuyez sur OK / 5 pour s\u00E9lectionner l'os, puis sur gauche / droite pour le placer. Appuyez sur OK /5 pour confirmer",
	  		/*brainTutorial2*/"Touchez l'os pour le s\u00E9lectionner. Touchez la zone vide pour l'y placer",
	  		
	  		/*liftEyelidsTutorial*/"Appuyez sur les num\u00E9ros dans l'ordre pour recoudre la plaie.",
	  		/*liftEyelidsTutorial2*/"Touchez le cercle violette clignotant pour recoudre la plaie.",
	  		
	  		/*superstitionTutorial*/"Appuyez sur les touches fl\u00E9ch\u00E9es pour faire un scan, puis sur OK / 5 une fois le virus d\u00E9tect\u00E9.",
	  		/*superstitionTutorial2*/"Faites glisser pour faire un scan, puis touchez le virus une fois trouv\u00E9.",
	  		
	  		/*kayforce*/"Appuyez sur OK pour continuer",
	  		/*kayforce2*/"Touchez pour continuer",
	  		
	  		/*bad*/"PAS DE CHANCE",
			/*exelent*/"EXCELLENT",
			/*good*/"BRAVO",
			/* congratualtions*/"F\u00E9licitations !", /*levelComplete*/"\u00C9tape $ termin\u00E9e",
			/* nothingToBuy*/"Plus rien \u00E0 acheter",
	  		
	  		
	  		/*tappingTouchAndDragTextForHint*/"Touchez les patients pour les s\u00E9lectionner, et la destination choisie pour les y envoyer. Seules les destinations valides seront prises en compte. Glissez vers la gauche/la droite pour faire d\u00E9filer l'\u00E9cran.",
    	
	    	/*skipTutorial*/ "\u00CAtes-vous s\u00FBr de vouloir quitter le didacticiel\u00A0?",
	    	/*data transfer*/ "Voulez-vous d\u00E9couvrir  d'autres jeux sur Internet\u00A0? Vous devrez peut-\u00EAtre payer pour recevoir des donn\u00E9es, en fonction de votre abonnement.",
	    	/*external link with AP confirm*/ "Voulez-vous d\u00E9couvrir d'autres jeux sur Internet\u00A0? Vous devrez peut-\u00EAtre payer pour recevoir des donn\u00E9es, en fonction de votre abonnement.",
	    	/*external link*/ "Pour obtenir d'autres jeux, rendez-vous sur:",
        
	};
}
